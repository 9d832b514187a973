/*
 * Receives blob names in the "blobNames" extra and shows them in a BlobSelectFragment. The choice
 * goes to RXTXService as "blobSelection", and the activity then finishes.
 */
package net.sytaza.sytaza;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

import net.sytaza.gui.BlobSelectFragment;
import net.sytaza.gui.OnCompleteListener;
import net.sytaza.rxtx.sytaza.RXTXService;

/**
 * Hosts the blob selection fragment and reports the chosen blob to the
 * RXTXService.
 */
public class SelectBlobsActivity extends ShoutFinalizedActivity implements OnCompleteListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<CharSequence> blobNames = getIntent().getCharSequenceArrayListExtra("blobNames");
        // The fragment is added only when the content view is empty, so a recreation reuses the
        // restored fragment instead of adding a second one.
        if (getSupportFragmentManager().findFragmentById(android.R.id.content) == null) {
            BlobSelectFragment blobFrag = BlobSelectFragment.newInstance(blobNames);
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(android.R.id.content, blobFrag)
                    .commit();
        }
        
    }

    @Override
    public void onComplete(String blobName) {
        Intent i = new Intent(this, RXTXService.class);
            i.putExtra ("blobSelection", blobName);
                i.setAction("net.sytaza.rxtx.sytaza.RXTXService");
        startService(i);
        finish();
    }
    
    @Override
    public void onBackPressed() { 
        Intent i = new Intent(this, RXTXService.class);
            // Back still answers the service, with a single-space selection, before finishing.
            i.putExtra ("blobSelection", " ");
                i.setAction("net.sytaza.rxtx.sytaza.RXTXService");
        startService(i);
        finish();
    }
    

}
