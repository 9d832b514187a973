/*
 * Click handler for the event list. It writes the clicked row of Activity_EventPicker's static
 * cursor to a new XML file, with one element per column inside an Event root. It then returns the
 * file's URI as the activity result and finishes the picker. Any exception while writing cancels
 * the result instead.
 */
package net.sytaza.eventpicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.widget.AdapterView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import net.sytaza.sytaza.AppUtils;

import org.xmlpull.v1.XmlSerializer;

class EventExportListener implements AdapterView.OnItemClickListener {
  final Activity_EventPicker picker;

  EventExportListener(Activity_EventPicker picker) {
    this.picker = picker;
  }

  public void onItemClick(AdapterView<?> parent, View v, int item, long id){
    // The millisecond timestamp in the name gives each export its own file unless two exports fall
    // in the same millisecond.
    File eventFile = new File(AppUtils.getStorageDirectory(picker.getBaseContext()), "event"+System.currentTimeMillis()+".scal");
    FileOutputStream fos = null;
    try{
      fos = new FileOutputStream(eventFile);
    }catch(FileNotFoundException fnfe){
      // The failure is only logged here, so fos stays null for the writing below.
      Log.e("Activity_EventPicker","can't create FileOutputStream");
    }

    XmlSerializer serializer = Xml.newSerializer();
    try {
      serializer.setOutput(fos, "UTF-8");
      serializer.startDocument(null, true);
      serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
      serializer.startTag(null, "Event");
      // export the row of the clicked event
      Activity_EventPicker.cursor.moveToPosition(item);
      for(int i = 0; i<Activity_EventPicker.columnNames.length; i++){
        serializer.startTag(null,Activity_EventPicker.columnNames[i]);
        int columnID = Activity_EventPicker.cursor.getColumnIndex(Activity_EventPicker.columnNames[i]);
        String columnData = Activity_EventPicker.cursor.getString(columnID);
        // Null columns are written as a single space, which Activity_EventPutter trims to empty
        // for dtend, eventLocation and description.
        if(columnData != null){
          serializer.text(columnData);
        }else{
          serializer.text(" ");
        }
        serializer.endTag(null, Activity_EventPicker.columnNames[i]);
      }
      serializer.endTag(null, "Event");
      serializer.endDocument();
      serializer.flush();
      fos.flush();
      fos.close();
      Uri uri = Uri.fromFile(eventFile);

      // Reuses the intent that started the picker, setting its data to the file URI and its type
      // to the app's own MIME type.
      Intent intent = picker.getIntent();
      intent.setDataAndType(uri, "sytaza/calendar");
      // When the picker is embedded in a parent activity, the result is set on that parent
      // instead.
      if(picker.getParent() == null){
        picker.setResult(Activity.RESULT_OK, intent);
      }else{
        picker.getParent().setResult(Activity.RESULT_OK, intent);
      } 
      picker.finish();

    } catch (Exception e) {
      Log.e("Activity_EventPicker","error occurred while creating xml file");
      // On failure, the result is cancelled with no data, on the parent when there is one, and the
      // picker still finishes.
      if(picker.getParent() == null){
        picker.setResult(Activity.RESULT_CANCELED, null);
      }else{
        picker.getParent().setResult(Activity.RESULT_CANCELED, null);
      } 
      picker.finish();
    }
  }
}
