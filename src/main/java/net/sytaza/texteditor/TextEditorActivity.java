/*
 * Shows a plain-text editor whose mode depends on how it was launched. A view intent with a data
 * URI loads that file read-only and shows the receive controls. Any other launch shows the send
 * controls. Button clicks from the layout arrive at onButtonClick, where send writes the typed
 * text to a temporary file and returns it to the caller as the activity result.
 */
package net.sytaza.texteditor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;

import net.sytaza.customviews.BackPressLinearLayout;
import net.sytaza.sytaza.AppUtils;
import net.sytaza.sytaza.R;

public class TextEditorActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		Intent myIntent = getIntent();		
		
		setContentView(R.layout.act_texteditor);		
		
		BackPressLinearLayout.setListenerActivity(this);		
		
		// Only a view intent opens a file; a view intent without data leaves both control groups
		// as the layout declares them.
		if(Intent.ACTION_VIEW.equals(myIntent.getAction())){
			if(myIntent.getData() != null){
				String path = null;
				try{
					
					path = myIntent.getData().getPath();
					BufferedReader br = new BufferedReader(new FileReader(path));
				    StringBuilder sb = new StringBuilder();
				    String line = br.readLine();

				    // Every line is re-terminated with a newline, so the shown text always ends
				    // with one; for example, a file holding "a\r\nb" appears as "a\nb\n".
				    while (line != null) {
				        sb.append(line);
				        sb.append("\n");
				        line = br.readLine();
				    }
				    br.close();
				    String fileText = sb.toString();
				    EditText display = (EditText)findViewById(R.id.TextEditor_EditTextView);
				    display.setText(fileText);
				    display.setEnabled(false);
				    // Toggle Send/Recieve
				    findViewById(R.id.TextEditor_SEND_LL).setVisibility(View.GONE);
				    findViewById(R.id.TextEditor_RECIEVE_LL).setVisibility(View.VISIBLE);
				}catch(Exception e){
					// On a read failure the method returns before the send/receive toggle, so the
					// layout keeps its declared visibility.
					e.printStackTrace();
					return;
				}					
			}
		}else{			
			LinearLayout llSend = (LinearLayout)findViewById(R.id.TextEditor_SEND_LL);
			llSend.setVisibility(View.VISIBLE);
			LinearLayout llRecieve = (LinearLayout)findViewById(R.id.TextEditor_RECIEVE_LL);
			llRecieve.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Dispatches on the clicked view's id; ids not listed here are ignored.
	 */
	public void onButtonClick(View v){
		switch(v.getId()){
			case R.id.TextEditor_Button_Send :
				Intent i = getIntent();
				
				File message = AppUtils.createTempFile(getBaseContext(), "message" + System.currentTimeMillis(), ".msg");
				try{
					FileOutputStream fos = new FileOutputStream(message);
					EditText et = (EditText)findViewById(R.id.TextEditor_EditTextView);			
					// The text is encoded with the platform default charset.
					fos.write(et.getText().toString().getBytes());
					fos.close();
					// The launching intent is reused as the result, now pointing at the written
					// file with the custom type; when this activity is embedded in a parent, the
					// result is set on the parent.
					i.setDataAndType(Uri.fromFile(message), "sytaza/msg");	
					if(getParent() == null){
						setResult(Activity.RESULT_OK, i);
					}else{
						getParent().setResult(RESULT_OK, i);
					}	
					finish();
				}catch(Exception e){
					// If writing fails, the activity stays open and no result is set.
					e.printStackTrace();
				}				
				break;			
				
			case R.id.TextEditor_Button_Clear :
				EditText et = (EditText)findViewById(R.id.TextEditor_EditTextView);
				et.setText("");
				break;
			
			case R.id.TextEditor_Button_OK :
				finish();
				break;
			
			
		}		
		
	}	
}
