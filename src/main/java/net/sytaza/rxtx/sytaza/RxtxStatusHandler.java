/*
 * Turns status messages from the transfer threads into user-visible and stored state:
 * notifications, shout database rows, analytics events, MediaStore entries and running byte
 * totals. Each message carries a CommDispatcher code in what and the CommShout in obj; some
 * send-side codes also carry a slave number or a seconds count in arg1. Receive-side branches
 * reuse one foreground notification under lockRequestCode, and access-point branches reuse one
 * under pendingRequestCode. Per-peer send notifications are keyed by a tag made of shout id plus
 * start time, with the slave number as id. Branches that end a shout update the database first and
 * then call sendShoutFinalized with the message code.
 */
package net.sytaza.rxtx.sytaza;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import net.sytaza.analytics.AnalyticsTracker;
import net.sytaza.database.ShoutEntry;
import net.sytaza.identity.AccountUtils;
import net.sytaza.identity.MimeUtils;
import net.sytaza.quiz.QuizActivity;
import net.sytaza.sytaza.AppUtils;
import net.sytaza.sytaza.AppSettings;
import net.sytaza.sytaza.MainActivity;
import net.sytaza.sytaza.R;
import net.sytaza.sytaza.SelectBlobsActivity;
import net.sytaza.shoutrcomms.CommDispatcher;
import net.sytaza.shoutrcomms.CommShout;
import net.sytaza.shoutrcomms.CommShoutBlob;
import net.sytaza.shoutrcomms.shoutids.FileTransferShoutID;
import net.sytaza.shoutrcomms.shoutids.GenericShoutID;

// Purpose:
// Receives status information from RXTX threads.
// Sends status information to the notification bar and the shout database.
// Adds received media to the MediaStore.

class RxtxStatusHandler extends android.os.Handler{

    /**
     * Held weakly so that messages still waiting in the queue do not keep the service reachable; a
     * strong reference exists only inside one handleMessage call.
     */
    WeakReference<RXTXService> serviceRef;

    /**
     * With no Looper passed, the Handler superclass binds to the looper of the constructing
     * thread, so handleMessage runs on that thread and messages are handled one at a time.
     */
    RxtxStatusHandler(RXTXService service){
        serviceRef = new WeakReference<>(service);
    }

    /**
     * Every handled code casts obj to CommShout, and no branch catches a ClassCastException. Codes
     * that match no case return after building touchIntent and do nothing else.
     */
    @Override
    public void handleMessage(Message msg) {

        // The reference is cleared once the service is gone, and a message still queued then is
        // dropped, since every branch below needs the service.
        RXTXService service = serviceRef.get();
        if (service == null) {
            return;
        }

        // Shared default tap target for most notifications below; only the receive-complete branch
        // builds its own intent instead.
        Intent touchIntent = new Intent(service, MainActivity.class);    //intent for when user clicks on notification
        // With CLEAR_TOP and SINGLE_TOP, an existing MainActivity at the top of its task gets this
        // intent delivered to it instead of a second copy being stacked.
        touchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // MainActivity sees the tap through this action string; the string is only set here.
        touchIntent.setAction("showSAV");

        switch(msg.what)
        {
            // ******STATUS MESSAGES RECV********

            case CommDispatcher.MSG_RECV_WORKING: {  //progress update from receiving task

                // The cast throws if obj is not a CommShout; the try below does not cover this
                // line.
                CommShout comm = (CommShout) msg.obj;   //fetch shout from message

                Log.d("RXTXService", "Status RECV: working on shout at " + comm.getTotalProgressPercent() + "%");

                // If the current blob index is outside the blob list or a field is null, the whole
                // update is skipped: no notification refresh and no database write for this
                // message.
                try {

                    // The text takes the part of the path after the last "/": "/x/y/pic.jpg" gives
                    // "pic.jpg", and with no slash lastIndexOf is -1, so +1 keeps the whole name.
                    // A current index of 1 in three blobs reads "file 2 of 3".
                    CommShoutBlob receiving = comm.getBlobs().get(comm.getCurrentBlobIndex());

                    //Update notification bar

                    NotificationCompat.Builder builder = new NotificationCompat.Builder(service)
                            .setSmallIcon(R.drawable.ic_rxtx_working)
                            .setContentTitle(service.getString(R.string.nofy_recv_working))
                            .setContentText(service.getString(R.string.nofy_recv_working_expl) + " " + receiving.getFileName().substring(receiving.getFileName().lastIndexOf("/")+1) + " (" + AppUtils.formatSize(receiving.getTransferred()) + " " + service.getString(R.string.nofy_of) + " " + AppUtils.formatSize(receiving.getFileSize()) + ")" + " - (" + service.getString(R.string.nofy_file) + " " + (comm.getCurrentBlobIndex()+1) + " " + service.getString(R.string.nofy_of) + " " + comm.getBlobs().size() + ")")
                            .setProgress(100, comm.getTotalProgressPercent(), false)
                            .setContentIntent(PendingIntent.getActivity(service, 0, touchIntent, 0))
                            .setWhen(comm.getStartOfExecMillis())
                            .setOngoing(true);

                    // Reposting under the same id replaces the one foreground notification in
                    // place, so repeated progress messages move a single ongoing bar instead of
                    // stacking entries. The database row is written after the notification.
                    service.startForeground(RXTXService.lockRequestCode, builder.build());

                    //Update DB
                    service.shoutDatabase.processSingleChange(new ShoutEntry(4, comm));

                } catch (NullPointerException | IndexOutOfBoundsException ex){

                }

                break;
            }

            // Announces the start of a receive; the notification has no sound and stays ongoing
            // until a later receive message replaces or removes it.
            case CommDispatcher.MSG_RECV_ASSOCIATING: {  //associating

                CommShout comm = (CommShout) msg.obj;   //fetch shout from message

                Log.d("RXTXService", "Status RECV: Associating to " + comm.getShoutId());

                // The content text is left unset here; only the file-transfer types below fill it,
                // so other shout types show the title alone.
                NotificationCompat.Builder builder = new NotificationCompat.Builder(service)
                        .setSmallIcon(R.drawable.ic_rxtx_preparing)
                        .setContentTitle(service.getString(R.string.nofy_recv_associating))
                        .setContentIntent(PendingIntent.getActivity(service, 0, touchIntent, 0))
                        .setWhen(comm.getStartOfExecMillis())
                        .setOngoing(true);

                // getTOS reads the type from the shout id; types other than the two listed fall
                // out of the switch with the notification unchanged.
                switch (GenericShoutID.getTOS(comm.getShoutId())) {

                    case GenericShoutID.TOS_FILETRANSFER: //file transfer shouts
                    case GenericShoutID.TOS_SELECTABLEFILETRANSFER: {
                        // The id is parsed again to read the lock type and the sender's name. An
                        // open lock gives the public label and any other lock gives the private
                        // one, followed by "from" and the user name.
                        FileTransferShoutID id = new FileTransferShoutID(comm.getShoutId());
                        builder.setContentText((id.getTypeOfLock() == FileTransferShoutID.TOL_OPEN ? service.getString(R.string.nofy_public_shout) : service.getString(R.string.nofy_private_shout)) + " " + service.getString(R.string.nofy_from) + " " + id.getUserName());
                        break;
                    }
                }

                // Same id as the working branch, so associating and then progress updates all
                // replace one foreground notification.
                service.startForeground(RXTXService.lockRequestCode, builder.build());

                // Every receive branch that writes a row passes 4 here, and every send branch
                // passes 5.
                service.shoutDatabase.processSingleChange(new ShoutEntry(4, comm));

                AnalyticsTracker.getInstance(service).trackEvent("RXTX Service", "Status RECV", "Associating", 1L);

                break;
            }

            // Association on the receive side failed; the shout ends here.
            case CommDispatcher.MSG_RECV_ASSOCFAIL: {  //association failed (recv)

                CommShout comm = (CommShout) msg.obj;   //fetch shout from message

                Log.d("RXTXService", "Status RECV: Assoc failed for " + comm.getShoutId());

                // A one-shot, auto-cancelling notification with a beep, unlike the ongoing ones
                // posted during transfer.
                NotificationCompat.Builder builder = new NotificationCompat.Builder(service)
                        .setSmallIcon(R.drawable.ic_rxtx_error)
                        .setContentTitle(service.getString(R.string.nofy_recv_assocfail))
                        .setContentText(service.getString(R.string.nofy_recv_assocfail_expl))
                        .setSound(Uri.parse("android.resource://" + service.getPackageName() + "/" + R.raw.beep3))
                        .setContentIntent(PendingIntent.getActivity(service, 0, touchIntent, 0))
                        .setWhen(comm.getStartOfExecMillis())
                        .setAutoCancel(true);

                // The foreground notification has no tag, while the one posted next has a tag, so
                // the platform treats them as different entries. Removing the ongoing one first
                // leaves only the failure notice.
                service.stopForeground(true);

                // The tag joins shout id and start time, so a shout "S" started at 1000 gets
                // "S1000". Two runs of the same shout therefore keep separate notices even though
                // they share the id lockRequestCode.
                service.notificationManager.notify(comm.getShoutId() + "" + comm.getStartOfExecMillis(), RXTXService.lockRequestCode, builder.build());

                service.shoutDatabase.processSingleChange(new ShoutEntry(4, comm));

                // Called after the database write, so the row already holds the final state when
                // the service is told the outcome code.
                service.sendShoutFinalized(msg.what);

                AnalyticsTracker.getInstance(service).trackEvent("RXTX Service", "Status RECV", "Assoc failed", 1L);

                break;
            }

            // A receive finished. Besides the notice, this branch registers media files, adds to
            // the received-bytes total and reports an interaction.
            case CommDispatcher.MSG_RECV_COMPLETED: {  //finished shout (recv)

                CommShout comm = (CommShout) msg.obj;   //fetch shout from message

                Log.d("RXTXService", "Status RECV: Recv complete of " + comm.getShoutId());

                // The blob count picks the tap target and decides whether a notice is shown at
                // all.
                int blobs = comm.getBlobs().size();

                Intent intent = new Intent();

                // With exactly one file, tapping opens that file through a file URI with its own
                // MIME type, so a viewer for that type can be chosen.
                if (blobs == 1) {

                    CommShoutBlob recvOne = comm.getBlobs().get(0);

                    intent.setAction(android.content.Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(new File(recvOne.getFileName())), recvOne.getMimeType());

                } else {

                    // With several files, or none, tapping views the storage directory instead of
                    // any one file.
                    intent.setAction(android.content.Intent.ACTION_VIEW);
                    intent.setData(Uri.fromFile(new File(AppUtils.getStorageDirectory(service))));

                }

                // Built from the local intent rather than touchIntent, so this notification opens
                // the received content and not MainActivity.
                PendingIntent pendingIntent = PendingIntent.getActivity(service, 0, intent, 0);

                NotificationCompat.Builder builder = new NotificationCompat.Builder(service)
                        .setSmallIcon(R.drawable.ic_rxtx_complete)
                        .setContentTitle(service.getString(R.string.nofy_recv_complete))
                        .setContentText(service.getString(R.string.nofy_recv_complete_expl))
                        .setSound(Uri.parse("android.resource://" + service.getPackageName() + "/" + R.raw.sweetalertnotification))
                        .setContentIntent(pendingIntent)
                        .setWhen(comm.getStartOfExecMillis())
                        .setAutoCancel(true);

                // Removes the ongoing receive notification before the completion notice is posted
                // under its own tag.
                service.stopForeground(true);

                // With zero blobs no completion notice appears, but the database update, media
                // scan loop, finalize call and analytics below still run.
                if (blobs > 0) //received something
                    service.notificationManager.notify(comm.getShoutId() + "" + comm.getStartOfExecMillis(), RXTXService.lockRequestCode, builder.build());

                service.shoutDatabase.processSingleChange(new ShoutEntry(4, comm));

                // Files stay on disk either way; this loop only chooses which ones get a
                // MediaStore entry.
                for (CommShoutBlob blob : comm.getBlobs()) {

                    // media categories are added to the MediaStore
                    switch (MimeUtils.getMimeCategory(blob.getMimeType())) {

                        // Only MimeUtils categories 0, 1, 5 and 6 are added; any other category
                        // matches no case and is skipped. No break is needed because this is the
                        // last case.
                        case 0:
                        case 1:
                        case 5:
                        case 6:
                            AppUtils.addToMediaStore(service, blob.getFileName(), blob.getMimeType());

                    }

                }

                // The outcome reaches the service only after the notice, the database row and the
                // MediaStore entries are done.
                service.sendShoutFinalized(msg.what);

                AnalyticsTracker.getInstance(service).trackEvent("RXTX Service", "Status RECV", "Recv complete", 1L);

                // Sums the bytes actually transferred per blob, not the declared file sizes, so
                // the total can be smaller than the sum of the sizes.
                long bytesReceived = 0;

                // Holds the top-level MIME type shared by all blobs: "image/jpeg" gives "image".
                // If any blob differs, for example "image/png" next to "video/mp4", the loop below
                // resets it to "".
                String category = "";
                // Guards the read of blob 0, so an empty shout reports an empty category and zero
                // bytes.
                if (blobs > 0) {
                    category = comm.getBlobs().get(0).getMimeType().substring(0, comm.getBlobs().get(0).getMimeType().indexOf("/"));
                }

                for (CommShoutBlob currentBlob : comm.getBlobs()) {

                    bytesReceived += currentBlob.getTransferred();

                    // Each blob's prefix is compared with the running value; a blob with "video"
                    // after "image" clears it, and later blobs cannot restore it.
                    if (!category.equals(currentBlob.getMimeType().substring(0, currentBlob.getMimeType().indexOf("/")))) {
                        category = "";
                    }

                }

                // Read-add-write of a stored total. Messages run one at a time on this handler's
                // thread, so two completions handled here do not interleave.
                AppSettings.setCumulativeRX(service, AppSettings.getCumulativeRX(service) + bytesReceived);

                // The peer is the sender and the local account is the receiver; the send-complete
                // branch passes them the other way round.
                AnalyticsTracker.getInstance(service).trackInteraction("Shout RCVD", comm.getPeerUserEmail(), AccountUtils.getAccountEmail(service), category, bytesReceived);

                break;
            }

            // A receive failed mid-transfer; the loop below finds which file was left incomplete.
            case CommDispatcher.MSG_RECV_ERROR: {   //error (recv)

                CommShout comm = (CommShout) msg.obj;   //fetch shout from message

                Log.d("RXTXService", "Status RECV: Recv error for " + comm.getShoutId());

                // i ends at the first blob whose transferred count is below its size. With sizes
                // 10, 20, 30 and transferred 10, 20, 5, i is 2. If every blob is complete, i
                // equals the count.
                int i = 0;

                int blobs = comm.getBlobs().size();

                while (i < blobs) {
                    CommShoutBlob currentBlob = comm.getBlobs().get(i);
                    //find out where it failed:
                    if (currentBlob.getTransferred() < currentBlob.getFileSize()) {
                        break;
                    }
                    i++;
                }

                // When i equals the blob count, get(i) throws, the catch leaves this value as "",
                // and the notice ends with the bare label.
                String fileName = "";

                try {
                    fileName = comm.getBlobs().get(i).getFileName();
                } catch (IndexOutOfBoundsException ex) {

                }

                NotificationCompat.Builder builder = new NotificationCompat.Builder(service)
                        .setSmallIcon(R.drawable.ic_rxtx_error)
                        .setContentTitle(service.getString(R.string.nofy_recv_error))
                        .setContentText(service.getString(R.string.nofy_recv_error_expl) + " " + fileName.substring(fileName.lastIndexOf("/") + 1))
                        .setSound(Uri.parse("android.resource://" + service.getPackageName() + "/" + R.raw.beep3))
                        .setContentIntent(PendingIntent.getActivity(service, 0, touchIntent, 0))
                        .setWhen(comm.getStartOfExecMillis())
                        .setAutoCancel(true);

                service.stopForeground(true);

                service.notificationManager.notify(comm.getShoutId() + "" + comm.getStartOfExecMillis(), RXTXService.lockRequestCode, builder.build());

                service.shoutDatabase.processSingleChange(new ShoutEntry(4, comm));

                // Only the first incomplete file is removed; the blobs before it were fully
                // received and stay on disk.
                new File(fileName).delete();

                // Called after the partial file is deleted and the row is written, so those steps
                // are done before the outcome is passed on.
                service.sendShoutFinalized(msg.what);

                AnalyticsTracker.getInstance(service).trackEvent("RXTX Service", "Status RECV", "Recv error", 1L);

                break;
            }

            // The peer left during a receive; the handling matches the error branch, with
            // different strings and analytics label.
            case CommDispatcher.MSG_RECV_PEERDISCONNECTED: {  //peer gone (recv)

                CommShout comm = (CommShout) msg.obj;

                Log.d("RXTXService", "Status RECV: Recv peer gone for " + comm.getShoutId());

                // Same scan as the error branch: i stops at the first blob with fewer bytes
                // transferred than its size.
                int i = 0;

                int blobs = comm.getBlobs().size();

                while (i < blobs) {
                    CommShoutBlob currentBlob = comm.getBlobs().get(i);
                    //find out where it failed:
                    if (currentBlob.getTransferred() < currentBlob.getFileSize()) {
                        break;
                    }
                    i++;
                }

                String fileName = "";

                try {
                    // An out-of-range index leaves the name empty, in the same way as the error
                    // branch.
                    fileName = comm.getBlobs().get(i).getFileName();
                } catch (IndexOutOfBoundsException ex) {

                }

                NotificationCompat.Builder builder = new NotificationCompat.Builder(service)
                        .setSmallIcon(R.drawable.ic_rxtx_error)
                        .setContentTitle(service.getString(R.string.nofy_recv_peergone))
                        .setContentText(service.getString(R.string.nofy_recv_peergone_expl) + " " + fileName.substring(fileName.lastIndexOf("/") + 1))
                        .setSound(Uri.parse("android.resource://" + service.getPackageName() + "/" + R.raw.beep3))
                        .setContentIntent(PendingIntent.getActivity(service, 0, touchIntent, 0))
                        .setWhen(comm.getStartOfExecMillis())
                        .setAutoCancel(true);

                service.stopForeground(true);

                service.notificationManager.notify(comm.getShoutId() + "" + comm.getStartOfExecMillis(), RXTXService.lockRequestCode, builder.build());

                service.shoutDatabase.processSingleChange(new ShoutEntry(4, comm));

                // Removes the file that was cut off; earlier, complete blobs are kept.
                new File(fileName).delete();

                service.sendShoutFinalized(msg.what);

                AnalyticsTracker.getInstance(service).trackEvent("RXTX Service", "Status RECV", "Recv peer gone", 1L);

                break;
            }

            // The receive timed out; the file scan, notice, row, deletion and finalize call follow
            // the same order as the error branch.
            case CommDispatcher.MSG_RECV_TIMEDOUT: {  //timeout reached

                CommShout comm = (CommShout) msg.obj;

                Log.d("RXTXService", "Status RECV: Timed out for " + comm.getShoutId());

                // Finds the first incomplete blob, the same way as the two branches above.
                int i = 0;

                int blobs = comm.getBlobs().size();

                while (i < blobs) {
                    CommShoutBlob currentBlob = comm.getBlobs().get(i);
                    //find out where it failed:
                    if (currentBlob.getTransferred() < currentBlob.getFileSize()) {
                        break;
                    }
                    i++;
                }

                String fileName = "";

                try {
                    fileName = comm.getBlobs().get(i).getFileName();
                } catch (IndexOutOfBoundsException ex) {

                }

                NotificationCompat.Builder builder = new NotificationCompat.Builder(service)
                        .setSmallIcon(R.drawable.ic_rxtx_error)
                        .setContentTitle(service.getString(R.string.nofy_recv_timedout))
                        .setContentText(service.getString(R.string.nofy_recv_timedout_expl) + " " + fileName.substring(fileName.lastIndexOf("/") + 1))
                        .setSound(Uri.parse("android.resource://" + service.getPackageName() + "/" + R.raw.beep3))
                        .setContentIntent(PendingIntent.getActivity(service, 0, touchIntent, 0))
                        .setWhen(comm.getStartOfExecMillis())
                        .setAutoCancel(true);

                service.stopForeground(true);

                service.notificationManager.notify(comm.getShoutId() + "" + comm.getStartOfExecMillis(), RXTXService.lockRequestCode, builder.build());

                service.shoutDatabase.processSingleChange(new ShoutEntry(4, comm));

                // The file left unfinished by the timeout is deleted after the row is written.
                new File(fileName).delete();

                service.sendShoutFinalized(msg.what);

                AnalyticsTracker.getInstance(service).trackEvent("RXTX Service", "Status RECV", "Timed out", 1L);

                break;
            }

            // The receive was refused for lack of space. No file scan or deletion happens here,
            // because the branch does not touch any file.
            case CommDispatcher.MSG_RECV_NOTENOUGHSPACE: {  //notify user there is not enough space to receive

                CommShout comm = (CommShout) msg.obj;

                Log.d("RXTXService", "Status RECV: Not enough space for " + comm.getShoutId());

                NotificationCompat.Builder builder = new NotificationCompat.Builder(service)
                        .setSmallIcon(R.drawable.ic_rxtx_error)
                        .setContentTitle(service.getString(R.string.nofy_recv_notenoughspace))
                        .setContentText(service.getString(R.string.nofy_recv_notenoughspace_expl))
                        .setSound(Uri.parse("android.resource://" + service.getPackageName() + "/" + R.raw.beep3))
                        .setContentIntent(PendingIntent.getActivity(service, 0, touchIntent, 0))
                        .setWhen(comm.getStartOfExecMillis())
                        .setAutoCancel(true);

                // Clears the ongoing receive notification so that only the tagged space warning
                // remains.
                service.stopForeground(true);

                service.notificationManager.notify(comm.getShoutId() + "" + comm.getStartOfExecMillis(), RXTXService.lockRequestCode, builder.build());

                service.shoutDatabase.processSingleChange(new ShoutEntry(4, comm));

                service.sendShoutFinalized(msg.what);

                AnalyticsTracker.getInstance(service).trackEvent("RXTX Service", "Status RECV", "Not enough space", 1L);

                break;
            }

            // The remote side waits for a local choice before sending the payload. This branch
            // writes no database row and does not call sendShoutFinalized.
            case CommDispatcher.MSG_RECV_WANTRESUMEPAYLOAD: { //awaiting server's selection

                CommShout comm = (CommShout) msg.obj;

                // The ongoing receive notification is removed without a replacement, because the
                // next step is an activity rather than a notice.
                service.stopForeground(true);

                // For selectable transfers, the user picks files in SelectBlobsActivity, which
                // gets every blob's file name under the "blobNames" extra.
                if (GenericShoutID.getTOS(comm.getShoutId()) == GenericShoutID.TOS_SELECTABLEFILETRANSFER) { // server shout with selectable blobs

                    Log.d("RXTXService", "Status RECV: Server awaits selection for " + comm.getShoutId());

                    ArrayList<String> fileList = new ArrayList<>();

                    for (CommShoutBlob blob : comm.getBlobs()) {

                        fileList.add(blob.getFileName());

                    }

                    // let the user pick the blobs to receive
                    Intent serverServicePackIntent = new Intent(service, SelectBlobsActivity.class);
                    serverServicePackIntent.putStringArrayListExtra("blobNames", fileList);
                    // NEW_TASK is needed because the activity is started from a Service context,
                    // not from an activity.
                    serverServicePackIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    service.startActivity(serverServicePackIntent);

                    AnalyticsTracker.getInstance(service).trackEvent("RXTX Service", "Status RECV", "Server awaits selection", 1L);

                }

                // A separate check on the same type value; if the type matches neither case, the
                // branch only removes the foreground notification.
                if (GenericShoutID.getTOS(comm.getShoutId()) == GenericShoutID.TOS_QUIZ) { // server quiz shout

                    Log.d("RXTXService", "Status RECV: Server awaits quiz answer for " + comm.getShoutId());

                    // A quiz needs exactly one blob. With any other count, the running task is
                    // told to resume the payload with an empty string, and no quiz is shown.
                    if (comm.getBlobs().size() != 1) {

                        service.commDispatcher.notifyCurrentTask(CommDispatcher.TASK_MSG_RESUMEPAYLOAD, "");

                    } else {

                        Intent intent = new Intent(service, QuizActivity.class);
                        // The blob's file name string is parsed directly as the activity's data
                        // URI, unlike the file URIs built in the receive-complete branch.
                        intent.setData(Uri.parse(comm.getBlobs().get(0).getFileName()));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        service.startActivity(intent);

                        AnalyticsTracker.getInstance(service).trackEvent("RXTX Service", "Status RECV", "Server awaits quiz answer", 1L);

                    }

                }

                break;
            }

            // ******STATUS MESSAGES SEND********

            case CommDispatcher.MSG_SEND_APOPENING: {       //opening wifi ap
                // The sender is opening a Wi-Fi access point; the loop below only logs the file
                // names that will be offered.
                CommShout comm = (CommShout) msg.obj;
                Log.d("RXTXService", "Status SEND: Opening AP " + comm.getShoutId());

                for (CommShoutBlob blob : comm.getBlobs()) {
                    Log.d("RXTXService", "Status SEND: Opening AP, blob: " + blob.getFileName());
                }

                NotificationCompat.Builder builder = new NotificationCompat.Builder(service)
                        .setSmallIcon(R.drawable.ic_rxtx_preparing)
                        .setContentTitle(service.getString(R.string.nofy_send_apopening))
                        .setContentIntent(PendingIntent.getActivity(service, 0, touchIntent, 0))
                        .setWhen(comm.getStartOfExecMillis())
                        .setOngoing(true);

                // The text shows only the public or private label; unlike the receive-side
                // associating notice, it has no user name.
                switch (GenericShoutID.getTOS(comm.getShoutId())) {

                    case GenericShoutID.TOS_FILETRANSFER: //file transfer shouts
                    case GenericShoutID.TOS_SELECTABLEFILETRANSFER: {
                        FileTransferShoutID id = new FileTransferShoutID(comm.getShoutId());
                        builder.setContentText((id.getTypeOfLock() == FileTransferShoutID.TOL_OPEN ? service.getString(R.string.nofy_public_shout) : service.getString(R.string.nofy_private_shout)));
                        break;
                    }
                }

                // Access-point notices use pendingRequestCode, so opening, opened and serving-last
                // updates replace one ongoing foreground entry.
                service.startForeground(RXTXService.pendingRequestCode, builder.build());

                service.shoutDatabase.processSingleChange(new ShoutEntry(5, comm));

                break;
            }

            // Both failure codes share one branch; the code only chooses which explanation text is
            // shown.
            case CommDispatcher.MSG_SEND_APOPENFAILED:              //failed opening wifi ap
            case CommDispatcher.MSG_SEND_APOPENFAILED_AIRPLANEMODE_ON: {            //failed opening wifi ap, airplane mode on

                CommShout comm = (CommShout) msg.obj;

                Log.d("RXTXService", "Status SEND: AP open failed for " + comm.getShoutId());

                String notificationText = service.getString(R.string.nofy_send_apopenfail_expl);

                if (msg.what == CommDispatcher.MSG_SEND_APOPENFAILED_AIRPLANEMODE_ON) {

                    notificationText = service.getString(R.string.nofy_send_apopenfail_airplanemode_on_expl);

                }

                NotificationCompat.Builder builder = new NotificationCompat.Builder(service)
                        .setSmallIcon(R.drawable.ic_rxtx_error)
                        .setContentTitle(service.getString(R.string.nofy_send_apopenfail))
                        .setContentText(notificationText)
                        .setSound(Uri.parse("android.resource://" + service.getPackageName() + "/" + R.raw.beep3))
                        .setContentIntent(PendingIntent.getActivity(service, 0, touchIntent, 0))
                        .setWhen(comm.getStartOfExecMillis())
                        .setAutoCancel(true);

                // Removes the ongoing access-point notice before the tagged failure notice is
                // posted with the same id.
                service.stopForeground(true);

                service.notificationManager.notify(comm.getShoutId() + "" + comm.getStartOfExecMillis(), RXTXService.pendingRequestCode, builder.build());

                service.shoutDatabase.processSingleChange(new ShoutEntry(5, comm));

                service.sendShoutFinalized(msg.what);

                AnalyticsTracker.getInstance(service).trackEvent("RXTX Service", "Status SEND", "AP open failed", 1L);

                break;
            }

            // arg1 carries the seconds left; a negative value means the last peer is being served.
            case CommDispatcher.MSG_SEND_APOPENED: {       //opened ap

                CommShout comm = (CommShout) msg.obj;
                int time = msg.arg1;
                Log.d("RXTXService", "Status SEND: Opened AP " + comm.getShoutId() + ", " + time + " remaining");

                NotificationCompat.Builder builder = new NotificationCompat.Builder(service)
                        .setSmallIcon(R.drawable.ic_notification_sytaza)
                        .setContentIntent(PendingIntent.getActivity(service, 0, touchIntent, 0))
                        .setWhen(comm.getStartOfExecMillis())
                        .setOngoing(true);

                // Time 30 shows the opened title and "30 " followed by the explanation. Time 0
                // shows the title with no text. Time -1 switches to the serving-last title.
                if (time >= 0) {

                    builder.setContentTitle(service.getString(R.string.nofy_send_apopened));

                    if (time > 0) {
                        builder.setContentText("" + time + " " + service.getString(R.string.nofy_send_apopened_expl));
                    }

                } else { // last peer is being served

                    builder.setContentTitle(service.getString(R.string.nofy_send_apservinglast));

                }

                service.startForeground(RXTXService.pendingRequestCode, builder.build());

                // The database row also stores the raw count, including 0 and negative values.
                ShoutEntry entry = new ShoutEntry(5, comm);
                entry.secondsRemaining = time;

                service.shoutDatabase.processSingleChange(entry);

                break;

            }

            // The access point closed. No notice is posted: the ongoing one is simply removed, and
            // then the row and the outcome follow.
            case CommDispatcher.MSG_SEND_APCLOSED: {    //ap closed

                CommShout comm = (CommShout) msg.obj;   //fetch shout from message

                Log.d("RXTXService", "Status SEND: Closed AP " + comm.getShoutId());

                service.stopForeground(true);

                service.shoutDatabase.processSingleChange(new ShoutEntry(5, comm));

                service.sendShoutFinalized(msg.what);

                AnalyticsTracker.getInstance(service).trackEvent("RXTX Service", "Status SEND", "Closed AP", 1L);

                break;
            }

            // One peer finished receiving; arg1 is that peer's slave number, used as the
            // notification id under the shout's tag.
            case CommDispatcher.MSG_SEND_COMPLETED: {  // data has been sent

                CommShout comm = (CommShout) msg.obj;   //fetch shout from message

                int slave = msg.arg1;

                Log.d("RXTXService", "Status SEND: send completed shout " + comm.getShoutId() + " task " + comm.getStartOfExecMillis() + " slave " + slave + " to " + comm.getPeerUserName() + " letsdo " + comm.getLetsDoCommandCode());

                //Update notification bar

                NotificationCompat.Builder builder = new NotificationCompat.Builder(service)
                        .setSmallIcon(R.drawable.ic_rxtx_complete)
                        .setContentTitle(service.getString(R.string.nofy_send_complete))
                        .setContentText(service.getString(R.string.nofy_send_complete_expl) + " " + comm.getPeerUserName())
                        .setSound(Uri.parse("android.resource://" + service.getPackageName() + "/" + R.raw.sweetalertnotification))
                        .setContentIntent(PendingIntent.getActivity(service, 0, touchIntent, 0))
                        .setWhen(comm.getStartOfExecMillis())
                        .setAutoCancel(true);

                // For a run whose command code is CMD_RECV_BLOBHEADERS, that peer's progress
                // notice is cancelled and no completion notice is shown; the builder above is then
                // left unused.
                if (comm.getLetsDoCommandCode() == CommDispatcher.CMD_RECV_BLOBHEADERS)

                    service.notificationManager.cancel(comm.getShoutId() + "" + comm.getStartOfExecMillis(), slave); //just cancel

                else

                    service.notificationManager.notify(comm.getShoutId() + "" + comm.getStartOfExecMillis(), slave, builder.build()); //show

                // The slave number goes into the row so that one row can be kept per peer on a
                // send with several peers.
                ShoutEntry entry = new ShoutEntry(5, comm);
                entry.slaveId = slave;

                service.shoutDatabase.processSingleChange(entry);

                service.sendShoutFinalized(msg.what);

                AnalyticsTracker.getInstance(service).trackEvent("RXTX Service", "Status SEND", "Send complete", 1L);

                //Track the interaction
                long bytesSent = 0;

                // As in the receive branch, a shout with no blobs has no category; a MIME type
                // without "/" throws.
                String category = comm.getBlobs().isEmpty() ? "" : comm.getBlobs().get(0).getMimeType().substring(0, comm.getBlobs().get(0).getMimeType().indexOf("/"));

                // Same running-prefix rule as the receive branch: the category survives only if
                // every blob shares the first blob's top-level type.
                for (CommShoutBlob currentBlob : comm.getBlobs()) {

                    bytesSent += currentBlob.getTransferred();

                    if (!category.equals(currentBlob.getMimeType().substring(0, currentBlob.getMimeType().indexOf("/")))) {
                        category = "";
                    }

                }

                // Adds to the sent-bytes total, which is stored separately from the received
                // total.
                AppSettings.setCumulativeTX(service, AppSettings.getCumulativeTX(service) + bytesSent);

                // The local account is the sender and the peer is the receiver.
                AnalyticsTracker.getInstance(service).trackInteraction("Shout SENT", AccountUtils.getAccountEmail(service), comm.getPeerUserEmail(), category, bytesSent);

                break;
            }

            // Sending to one peer failed. The access-point foreground notice is not stopped here,
            // so other peers being served keep their ongoing entry.
            case CommDispatcher.MSG_SEND_ERROR: {   // send failed

                CommShout comm = (CommShout) msg.obj;   //fetch shout from message

                int slave = msg.arg1;

                Log.d("RXTXService", "Status SEND: send error for " + comm.getPeerUserName());

                // i stops at the first blob this peer did not fully receive; if all were complete,
                // the name below stays empty.
                int i = 0;

                int blobs = comm.getBlobs().size();

                while (i < blobs) {
                    CommShoutBlob currentBlob = comm.getBlobs().get(i);
                    //find out where it failed:
                    if (currentBlob.getTransferred() < currentBlob.getFileSize()) {
                        break;
                    }
                    i++;
                }

                String fileName = "";

                try {
                    fileName = comm.getBlobs().get(i).getFileName();
                } catch (IndexOutOfBoundsException ex) {

                }

                NotificationCompat.Builder builder = new NotificationCompat.Builder(service)
                        .setSmallIcon(R.drawable.ic_rxtx_error)
                        .setContentTitle(service.getString(R.string.nofy_send_error))
                        .setContentText(service.getString(R.string.nofy_send_error_expl) + " " + fileName.substring(fileName.lastIndexOf("/") + 1) + " " + service.getString(R.string.nofy_to) + " " + comm.getPeerUserName())
                        .setSound(Uri.parse("android.resource://" + service.getPackageName() + "/" + R.raw.beep3))
                        .setContentIntent(PendingIntent.getActivity(service, 0, touchIntent, 0))
                        .setWhen(comm.getStartOfExecMillis())
                        .setAutoCancel(true);

                // Same tag and slave id as this peer's progress notices, so the error notice
                // replaces the progress bar instead of adding a second entry.
                service.notificationManager.notify(comm.getShoutId() + "" + comm.getStartOfExecMillis(), slave, builder.build());

                ShoutEntry entry = new ShoutEntry(5, comm);
                entry.slaveId = slave;

                service.shoutDatabase.processSingleChange(entry);

                // The outcome is passed on for this one peer; sending stays in foreground for the
                // others.
                service.sendShoutFinalized(msg.what);

                AnalyticsTracker.getInstance(service).trackEvent("RXTX Service", "Status SEND", "Send error", 1L);

                break;
            }

            // The peer left during a send. The handling matches the send-error branch, but the
            // text begins with the peer's name.
            case CommDispatcher.MSG_SEND_PEERDISCONNECTED: {  // peer has gone

                CommShout comm = (CommShout) msg.obj;   //fetch shout from message
                int slave = msg.arg1;

                Log.d("RXTXService", "Status SEND: send peer gone " + comm.getPeerUserName());

                // Finds the first blob that was not fully sent to this peer.
                int i = 0;

                int blobs = comm.getBlobs().size();

                while (i < blobs) {
                    CommShoutBlob currentBlob = comm.getBlobs().get(i);
                    //find out where it failed:
                    if (currentBlob.getTransferred() < currentBlob.getFileSize()) {
                        break;
                    }
                    i++;
                }

                String fileName = "";

                try {
                    fileName = comm.getBlobs().get(i).getFileName();
                } catch (IndexOutOfBoundsException ex) {

                }

                NotificationCompat.Builder builder = new NotificationCompat.Builder(service)
                        .setSmallIcon(R.drawable.ic_rxtx_error)
                        .setContentTitle(service.getString(R.string.nofy_send_peergone))
                        .setContentText(comm.getPeerUserName() + " " + service.getString(R.string.nofy_send_peergone_expl) + " " + fileName.substring(fileName.lastIndexOf("/") + 1))
                        .setSound(Uri.parse("android.resource://" + service.getPackageName() + "/" + R.raw.beep3))
                        .setContentIntent(PendingIntent.getActivity(service, 0, touchIntent, 0))
                        .setWhen(comm.getStartOfExecMillis())
                        .setAutoCancel(true);

                // Replaces this peer's progress notice, keyed by tag and slave number.
                service.notificationManager.notify(comm.getShoutId() + "" + comm.getStartOfExecMillis(), slave, builder.build());

                ShoutEntry entry = new ShoutEntry(5, comm);
                entry.slaveId = slave;

                service.shoutDatabase.processSingleChange(entry);

                service.sendShoutFinalized(msg.what);

                AnalyticsTracker.getInstance(service).trackEvent("RXTX Service", "Status SEND", "Send peer gone", 1L);

                break;
            }

            // The send to one peer timed out; the handling follows the same pattern as the two
            // branches above.
            case CommDispatcher.MSG_SEND_TIMEDOUT: {  //timeout reached (sending)

                CommShout comm = (CommShout) msg.obj;   //fetch shout from message

                int slave = msg.arg1;

                Log.d("RXTXService", "Status SEND: send timed out " + comm.getPeerUserName());

                // Same scan for the first blob this peer did not fully receive.
                int i = 0;

                int blobs = comm.getBlobs().size();

                while (i < blobs) {
                    CommShoutBlob currentBlob = comm.getBlobs().get(i);
                    //find out where it failed:
                    if (currentBlob.getTransferred() < currentBlob.getFileSize()) {
                        break;
                    }
                    i++;
                }

                String fileName = "";

                try {
                    fileName = comm.getBlobs().get(i).getFileName();
                } catch (IndexOutOfBoundsException ex) {

                }

                NotificationCompat.Builder builder = new NotificationCompat.Builder(service)
                        .setSmallIcon(R.drawable.ic_rxtx_error)
                        .setContentTitle(service.getString(R.string.nofy_send_timedout))
                        .setContentText(comm.getPeerUserName() + " " + service.getString(R.string.nofy_send_timedout_expl) + " " + fileName.substring(fileName.lastIndexOf("/") + 1))
                        .setSound(Uri.parse("android.resource://" + service.getPackageName() + "/" + R.raw.beep3))
                        .setContentIntent(PendingIntent.getActivity(service, 0, touchIntent, 0))
                        .setWhen(comm.getStartOfExecMillis())
                        .setAutoCancel(true);

                // Posted under this peer's tag and slave id, so it overwrites that peer's progress
                // bar.
                service.notificationManager.notify(comm.getShoutId() + "" + comm.getStartOfExecMillis(), slave, builder.build());

                ShoutEntry entry = new ShoutEntry(5, comm);
                entry.slaveId = slave;

                service.shoutDatabase.processSingleChange(entry);

                service.sendShoutFinalized(msg.what);

                AnalyticsTracker.getInstance(service).trackEvent("RXTX Service", "Status SEND", "Send timed out", 1L);

                break;
            }

            // Progress for one peer. Unlike receive progress, this posts a plain notification per
            // slave instead of calling startForeground, so several peers can show bars side by
            // side.
            case CommDispatcher.MSG_SEND_WORKING: {  //progress update from sending task

                CommShout comm = (CommShout) msg.obj;   //fetch shout from message
                int slave = msg.arg1;

                Log.d("RXTXService", "Status SEND: send working on shout " + comm.getShoutId() + " task " + comm.getStartOfExecMillis() + " slave " + slave + " to " + comm.getPeerUserName() + " at " + comm.getTotalProgressPercent() + "%");

                // An index outside the blob list, or a null field, skips this update entirely,
                // just as in the receive-progress branch.
                try {

                    // The text names the current file, the peer, bytes sent against the file size,
                    // and the file position: index 0 of two blobs reads "file 1 of 2".
                    CommShoutBlob sending = comm.getBlobs().get(comm.getCurrentBlobIndex());

                    //Update notification bar

                    NotificationCompat.Builder builder = new NotificationCompat.Builder(service)
                            .setSmallIcon(R.drawable.ic_rxtx_working)
                            .setContentTitle(service.getString(R.string.nofy_send_working))
                            .setContentText(service.getString(R.string.nofy_send_working_expl) + " " + sending.getFileName().substring(sending.getFileName().lastIndexOf("/") + 1) + " " + service.getString(R.string.nofy_to) + " " + comm.getPeerUserName() + " (" + AppUtils.formatSize(sending.getTransferred()) + " " + service.getString(R.string.nofy_of) + " " + AppUtils.formatSize(sending.getFileSize()) + ")" + " - (" + service.getString(R.string.nofy_file) + " " + (comm.getCurrentBlobIndex() + 1) + " " + service.getString(R.string.nofy_of) + " " + comm.getBlobs().size() + ")")
                            .setProgress(100, comm.getTotalProgressPercent(), false)
                            .setContentIntent(PendingIntent.getActivity(service, 0, touchIntent, 0))
                            .setWhen(comm.getStartOfExecMillis())
                            .setOngoing(true);

                    // Reposting under the same tag and slave id updates one bar per peer; the
                    // later complete, error, peer-gone or timeout notices for that slave reuse
                    // this key.
                    service.notificationManager.notify(comm.getShoutId() + "" + comm.getStartOfExecMillis(), slave, builder.build());

                    // The row records which slave this progress belongs to, matching the rows
                    // written by the terminal send branches.
                    ShoutEntry entry = new ShoutEntry(5, comm);
                    entry.slaveId = slave;

                    service.shoutDatabase.processSingleChange(entry);

                } catch (NullPointerException | IndexOutOfBoundsException ex) {

                }

                break;

            }
        }
    }
}
