/*
 * Runs a multi-page feedback form in a view flipper: three emoji ratings with four levels each, a
 * yes/no price question with an optional counter-offer, comments, opt-in device and log data, and
 * then share buttons. Navigation, rating and share clicks go to separate listener classes, each
 * given this activity. sendFeedback writes the answers to an XML file in the app storage directory
 * and uploads it through HttpUploader, adding the log file when chosen, with listeners for
 * progress and completion. The flipper position, ratings and radio choices survive recreation
 * through onSaveInstanceState and the restore block in onCreate.
 */
package net.sytaza.userfeedback;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lorrorix.customviews.FixedViewFlipper;
import com.lorrorix.http.HttpUploader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Currency;
import java.util.HashMap;
import java.util.Locale;

import net.sytaza.identity.AccountUtils;
import net.sytaza.sytaza.AppUtils;
import net.sytaza.sytaza.Constants;
import net.sytaza.sytaza.R;

import org.xmlpull.v1.XmlSerializer;

public class UserFeedBackActivity extends Activity {
    FixedViewFlipper viewFlipper;
    Button backButton;
    Button forthButton;
    private Currency currency;
    /**
     * Created in the constructor, so it binds to the looper of the thread that builds the
     * activity; sendFeedback passes it to the uploader.
     */
    private Handler handler;

    /**
     * Written inverted as the Accepted price answer; it is also set when a restored state has the
     * No radio checked.
     */
    boolean declined = false;

    RadioButton yesRadio;
    RadioButton noRadio;

    private String currencySymbol;

    /**
     * Static, so all instances share one map from currency code to symbol, and each onCreate fills
     * it again, overwriting entries with the same code.
     */
    public static final HashMap<String, String> currencySymbols = new FormParams();

    /**
     * The index of each container here is the question id written to the XML and the number in the
     * Q0 to Q2 save keys.
     */
    private int[] questionViews = {R.id.act_beta_view1, R.id.act_beta_view2, R.id.act_beta_view3};

    /**
     * The index of each comment field here becomes its id attribute in the XML.
     */
    int[] commentFields = {R.id.betafeedback_userComment};


    public UserFeedBackActivity() {
        this.handler = new Handler();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.act_userfeedback);

        View tempView = this.findViewById(R.id.act_beta_view1);

        // Every question container reuses the same four button ids, so the lookups go through the
        // container view and not the activity.
        final ImageButton q1Button100 = (ImageButton) tempView.findViewById(R.id.imageButton_100);
        final ImageButton q1Button60 = (ImageButton) tempView.findViewById(R.id.imageButton_60);
        final ImageButton q1ButtonM100 = (ImageButton) tempView.findViewById(R.id.imageButton_m100);
        final ImageButton q1ButtonM60 = (ImageButton) tempView.findViewById(R.id.imageButton_m60);

        tempView = this.findViewById(R.id.act_beta_view2);

        final ImageButton q2Button100 = (ImageButton) tempView.findViewById(R.id.imageButton_100);
        final ImageButton q2Button60 = (ImageButton) tempView.findViewById(R.id.imageButton_60);
        final ImageButton q2ButtonM100 = (ImageButton) tempView.findViewById(R.id.imageButton_m100);
        final ImageButton q2ButtonM60 = (ImageButton) tempView.findViewById(R.id.imageButton_m60);

        tempView = this.findViewById(R.id.act_beta_view3);

        final ImageButton q3Button100 = (ImageButton) tempView.findViewById(R.id.imageButton_100);
        final ImageButton q3Button60 = (ImageButton) tempView.findViewById(R.id.imageButton_60);
        final ImageButton q3ButtonM100 = (ImageButton) tempView.findViewById(R.id.imageButton_m100);
        final ImageButton q3ButtonM60 = (ImageButton) tempView.findViewById(R.id.imageButton_m60);

        final ViewOneClickListener q1Listener = new ViewOneClickListener(this);
        final ViewTwoClickListener q2Listener = new ViewTwoClickListener(this);
        final ViewThreeClickListener q3Listener = new ViewThreeClickListener(this);

        q1Button100.setOnClickListener(q1Listener);
        q1Button60.setOnClickListener(q1Listener);
        q1ButtonM100.setOnClickListener(q1Listener);
        q1ButtonM60.setOnClickListener(q1Listener);

        q2Button100.setOnClickListener(q2Listener);
        q2Button60.setOnClickListener(q2Listener);
        q2ButtonM100.setOnClickListener(q2Listener);
        q2ButtonM60.setOnClickListener(q2Listener);

        q3Button100.setOnClickListener(q3Listener);
        q3Button60.setOnClickListener(q3Listener);
        q3ButtonM100.setOnClickListener(q3Listener);
        q3ButtonM60.setOnClickListener(q3Listener);

        this.yesRadio = (RadioButton) this.findViewById(R.id.RB_yes);
        this.noRadio = (RadioButton) this.findViewById(R.id.RB_no);

        final TextView tv_noWantPaySoMuch = (TextView) this.findViewById(R.id.tv_noWantPaySoMuch);
        final EditText et_wantPayThat = (EditText) this.findViewById(R.id.et_wantPayThat);

        this.yesRadio.setOnClickListener(new HideInputListener(this, tv_noWantPaySoMuch, et_wantPayThat));

        this.noRadio.setOnClickListener(new ShowInputListener(this, tv_noWantPaySoMuch, et_wantPayThat));

        this.viewFlipper = (FixedViewFlipper) this.findViewById(R.id.act_beta_switcher);

        // Several locales share one currency, so later puts overwrite earlier ones. getSymbol()
        // formats the symbol for the default locale, so every locale gives the same symbol for a
        // given code.
        for (final Locale locale : Locale.getAvailableLocales()) {

            try {

                final Currency currencySimCountry = Currency.getInstance(locale);
                currencySymbols.put(currencySimCountry.getCurrencyCode(), currencySimCountry.getSymbol());

            } catch (Exception exc) {
                // locales without a currency are skipped
            }
        }

        final TextView topCurrency = (TextView) this.findViewById(R.id.tv_currency_top);

        // If the default locale has no country, or one with no supported currency, getInstance
        // throws and US dollars are used instead.
        Currency localeCurrency = null;
        try {
            localeCurrency = Currency.getInstance(java.util.Locale.getDefault());
        } catch (final IllegalArgumentException e) {
            localeCurrency = Currency.getInstance("USD");
        }
        this.currency = localeCurrency;

        // The symbol is shown both as the price label and as the hint of the counter-offer field.
        this.currencySymbol = currencySymbols.get(this.currency.getCurrencyCode());

        topCurrency.setText(this.currencySymbol);

        et_wantPayThat.setHint(this.currencySymbol);

        this.backButton = (Button) this.findViewById(R.id.beta_button_back);
        this.forthButton = (Button) this.findViewById(R.id.beta_button_forth);

        this.backButton.setOnClickListener(new BackButtonListener(this));
        this.forthButton.setOnClickListener(new ForthButtonListener(this));

        // If there is no log file at creation time, the log checkbox is disabled and unchecked, so
        // sendFeedback's attachLog test is false.
        final File logfile = LogFileUtils.getLogFile(this);
        if (!logfile.exists()) {
            final CheckBox sendlog = (CheckBox) this.findViewById(R.id.act_beta_chk_log);
            sendlog.setEnabled(false);
            sendlog.setChecked(false);
        }

        // Restores what onSaveInstanceState wrote, so the keys must match there. A question that
        // was not rated was saved as -1, which setRating treats as clearing all four buttons.
        if (savedInstanceState != null) {
            this.viewFlipper.setDisplayedChild(savedInstanceState.getInt("V"));
            this.setRating(this.questionViews[0], savedInstanceState.getInt("Q0"));
            this.setRating(this.questionViews[1], savedInstanceState.getInt("Q1"));
            this.setRating(this.questionViews[2], savedInstanceState.getInt("Q2"));
            this.yesRadio.setChecked(savedInstanceState.getBoolean("RB_YES"));
            this.noRadio.setChecked(savedInstanceState.getBoolean("RB_NO"));

            // The counter-offer views are made visible again here because setChecked does not run
            // the radio's click listener.
            if (this.noRadio.isChecked()) {
                this.declined = true;

                tv_noWantPaySoMuch.setVisibility(View.VISIBLE);
                et_wantPayThat.setVisibility(View.VISIBLE);
            }
        }

        final Button closeButton = (Button) this.findViewById(R.id.beta_button_return);
        closeButton.setOnClickListener(new CloseListener(this));

        final ImageView fb_share = (ImageView) this.findViewById(R.id.imageButton_sm_facebook);
        fb_share.setOnClickListener(new FacebookShareListener(this));

        final ImageView gp_share = (ImageView) this.findViewById(R.id.imageButton_sm_googleplus);
        gp_share.setOnClickListener(new GooglePlusShareListener(this));

        final ImageView tw_share = (ImageView) this.findViewById(R.id.imageButton_sm_twitter);
        tw_share.setOnClickListener(new TwitterShareListener(this));

        final ImageView ws_share = (ImageView) this.findViewById(R.id.imageButton_sm_website);
        ws_share.setOnClickListener(new WebsiteShareListener(this));

        final ImageView em_share = (ImageView) this.findViewById(R.id.imageButton_sm_email);
        em_share.setOnClickListener(new EmailShareListener(this));

        final Button betaSurveyButton = (Button) this.findViewById(R.id.act_beta_btn_survey);
        betaSurveyButton.setOnClickListener(new SurveyOpenListener(this));

        // Callers can pass feedbackSkipRating to jump straight to flipper child 4. The forward
        // button is then relabelled to send, and back navigation is hidden.
        if (this.getIntent().getBooleanExtra("feedbackSkipRating", false)) {
            Log.d("BetaFeedBackActivity", "Skipping rating");
            this.viewFlipper.setDisplayedChild(4);
            this.forthButton.setText(R.string.BetaFeedBack_SEND);
            this.backButton.setVisibility(View.GONE);
            this.findViewById(R.id.beta_heading_sm).setVisibility(View.GONE);
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // These keys are read back by the restore block in onCreate.
        outState.putInt("V", this.viewFlipper.getDisplayedChild());
        outState.putInt("Q0", this.getRating(this.questionViews[0]));
        outState.putInt("Q1", this.getRating(this.questionViews[1]));
        outState.putInt("Q2", this.getRating(this.questionViews[2]));
        outState.putBoolean("RB_YES", this.yesRadio.isChecked());
        outState.putBoolean("RB_NO", this.noRadio.isChecked());
    }

    /**
     * The animations are set before each move because both directions share one flipper: the
     * left-sliding pair for forward and the right-sliding pair for back.
     */
    final void showNextPage() {
        this.viewFlipper.setInAnimation(this, R.anim.slide_in_left);
        this.viewFlipper.setOutAnimation(this, R.anim.slide_out_left);
        this.viewFlipper.showNext();
    }

    final void showPreviousPage() {
        this.viewFlipper.setInAnimation(this, R.anim.slide_in_right);
        this.viewFlipper.setOutAnimation(this, R.anim.slide_out_right);
        this.viewFlipper.showPrevious();
    }

    /**
     * Buttons are indexed in the order m100, m60, 60, 100, so the result runs from 0 to 3 and is
     * the first selected index, or -1 when none is selected. For example, with only imageButton_60
     * selected the result is 2.
     */
    private int getRating(int questionView) {
        final View tempView = this.findViewById(questionView);

        final ImageButton[] emoIcons = new ImageButton[4];

        emoIcons[3] = (ImageButton) tempView.findViewById(R.id.imageButton_100);
        emoIcons[2] = (ImageButton) tempView.findViewById(R.id.imageButton_60);
        emoIcons[1] = (ImageButton) tempView.findViewById(R.id.imageButton_m60);
        emoIcons[0] = (ImageButton) tempView.findViewById(R.id.imageButton_m100);

        for (int i = 0; i < emoIcons.length; i++) {
            if (emoIcons[i].isSelected()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Clears all four buttons before selecting, so at most one stays selected, and any rating
     * outside 0 to 3, such as -1, leaves the question unrated. The index order matches getRating,
     * so setRating(v, getRating(v)) keeps the current selection.
     */
    void setRating(int questionView, int rating) {
        final View tempView = this.findViewById(questionView);

        final ImageButton[] emoIcons = new ImageButton[4];

        emoIcons[3] = (ImageButton) tempView.findViewById(R.id.imageButton_100);
        emoIcons[2] = (ImageButton) tempView.findViewById(R.id.imageButton_60);
        emoIcons[1] = (ImageButton) tempView.findViewById(R.id.imageButton_m60);
        emoIcons[0] = (ImageButton) tempView.findViewById(R.id.imageButton_m100);

        for (int i = 0; i < emoIcons.length; i++) {
            emoIcons[i].setSelected(false);
        }
        if (rating >= 0 && rating < 4) {
            emoIcons[rating].setSelected(true);
        }
    }


    /**
     * Builds userfeedback.xml with the root UserFeedBack holding AppInfo, one Question per rating,
     * one UserComment per comment field, Price and, if the device box is checked, DeviceData. It
     * then uploads the file, with the log if chosen, and moves the flipper to the next page.
     */
    final void sendFeedback() {
        final XmlSerializer ser = Xml.newSerializer();
        File xmlfile = null;
        FileOutputStream os = null;
        try {
            xmlfile = new File(AppUtils.getStorageDirectory(this), "userfeedback.xml");

            os = new FileOutputStream(xmlfile);

            ser.setOutput(os, "UTF-8");
            ser.startDocument(null, true);
            ser.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
            ser.startTag(null, "UserFeedBack");
            ser.attribute(null, "XMLVersion", "1");

            this.writeAppInfo(ser);

            for (int i = 0; i < this.questionViews.length; i++) {
                this.writeQuestion(i, ser);
            }

            for (int i = 0; i < this.commentFields.length; i++) {
                this.writeComment(i, ser);
            }

            this.writePriceInfo(ser);

            final CheckBox devicebox = (CheckBox) this.findViewById(R.id.act_beta_chk_device);

            if (devicebox.isChecked())
                this.writeDeviceData(ser);

            ser.endTag(null, "UserFeedBack");
            ser.endDocument();
            ser.flush();

            os.close();
        } catch (final Exception e) {
            Log.e("BetaFeedBackActivity", "error occurred while creating xml file");
            e.printStackTrace();
            try {
                if (os != null) os.close();
            } catch (final IOException closeError) {
            }

            if (UserFeedBackActivity.this.getParent() == null) {
                this.setResult(RESULT_CANCELED, null);
            } else {
                UserFeedBackActivity.this.getParent().setResult(RESULT_CANCELED, null);
            }
        }

        final File sendLog = LogFileUtils.getLogFile(this);

        // The log is attached only if the file exists now and its checkbox is checked.
        final boolean attachLog = sendLog.exists() && ((CheckBox) this.findViewById(R.id.act_beta_chk_log)).isChecked();

        // prepare file for upload
        final FileInputStream is[] = new FileInputStream[attachLog ? 2 : 1];
        // These three arrays run in parallel: index 0 is the XML file and index 1 is the log when
        // it is attached, each with its content type and upload file name.
        final String ct[] = new String[is.length];
        final String fn[] = new String[is.length];

        try {
            is[0] = new FileInputStream(xmlfile);
            ct[0] = "text/xml";
            fn[0] = "userfeedback.xml";

            if (attachLog) {

                is[1] = new FileInputStream(sendLog);
                ct[1] = "text/plain";
                fn[1] = "shoutrlog.txt";
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }

        // get the users account
        final String username = AccountUtils.getAccountEmail(this);

        // The account email goes URL-encoded into the sender query parameter, and a fixed
        // placeholder is used when no account email is found.
        final String myName = username == null ? "unknownuser@app.example" : username;

        Log.d("BetaFeedBackActivity", "Uploads: " + is.length);

        final ProgressBar progressBar = (ProgressBar) this.findViewById(R.id.act_beta_upload_progressbar);

        // Total bytes for the progress listener. For example, a 2,000-byte XML file plus a
        // 30,000-byte log gives 32,000; without the log only the XML length counts.
        final long maxfilesize = attachLog ? xmlfile.length() + LogFileUtils.getLogFile(this).length() : xmlfile.length();

        final HttpUploader uploader = new HttpUploader();

        // The feedbackServer shared preference can replace the server URL; otherwise the built-in
        // default is used.
        final String server = this.getSharedPreferences(Constants.SYTAZA_SHARED_PREFS_NAME, MODE_PRIVATE).getString("feedbackServer", "http://app.example/feedback.php");
        uploader.upload(this.handler, server + "?sender=" + HttpUploader.urlEncode(myName), is, ct, fn,
                // implement transfer progress update
                new UploadProgressListener(this, maxfilesize, progressBar),

                // after completion
                new UploadCompleteListener(this));

        // Right after handing the files to the uploader, this advances the flipper, hides both
        // navigation buttons and shows the beta_heading_sm heading with its text.
        this.viewFlipper.showNext();
        this.forthButton.setVisibility(View.GONE);
        this.backButton.setVisibility(View.GONE);

        final TextView tv = (TextView) this.findViewById(R.id.beta_heading_sm);
        tv.setVisibility(View.VISIBLE);
        tv.setText(this.getString(R.string.BetaRatingBar_SM));

    }


    /**
     * Writes the price block: the currency (Currency.toString gives the ISO code), the text of the
     * price question, whether it was accepted (the inverse of declined) and the user's own amount
     * as typed, which may be empty.
     */
    private void writePriceInfo(XmlSerializer serializer) throws IOException {
        serializer.startTag(null, "Price");

        serializer.startTag(null, "Currency");
        serializer.text(this.currency.toString());
        serializer.endTag(null, "Currency");

        serializer.startTag(null, "Our");
        serializer.text(this.getString(R.string.BetaRatingBar_question_money));
        serializer.endTag(null, "Our");

        serializer.startTag(null, "Accepted");
        serializer.text(String.valueOf(!this.declined));
        serializer.endTag(null, "Accepted");

        serializer.startTag(null, "Their");
        serializer.text(((EditText) this.findViewById(R.id.et_wantPayThat)).getText().toString());
        serializer.endTag(null, "Their");

        serializer.endTag(null, "Price");
    }

    private void writeComment(final int viewid, final XmlSerializer ser) throws IOException {

        ser.startTag(null, "UserComment");
        ser.attribute(null, "id", "" + viewid);
        // The comment text goes into an attribute, so the serializer escapes any quotes and markup
        // in it.
        ser.attribute(null, "text", "" + ((EditText) this.findViewById(this.commentFields[viewid])).getText().toString());
        ser.endTag(null, "UserComment");
    }

    private void writeQuestion(final int viewid, final XmlSerializer ser) throws IOException {

        ser.startTag(null, "Question");
        ser.attribute(null, "id", "" + viewid);
        // The rating is 0 to 3, or -1 for an unanswered question, as returned by getRating.
        ser.attribute(null, "rating", "" + this.getRating(this.questionViews[viewid]));
        ser.endTag(null, "Question");
    }

    /**
     * Element names copy the Build fields, including the dotted ANDROID names for the version
     * values.
     */
    private void writeDeviceData(final XmlSerializer ser) throws IOException {
        ser.startTag(null, "DeviceData");

        ser.startTag(null, "MANUFACTURER");
        ser.text(android.os.Build.MANUFACTURER);
        ser.endTag(null, "MANUFACTURER");

        ser.startTag(null, "MODEL");
        ser.text(android.os.Build.MODEL);
        ser.endTag(null, "MODEL");

        ser.startTag(null, "BRAND");
        ser.text(android.os.Build.BRAND);
        ser.endTag(null, "BRAND");

        ser.startTag(null, "DEVICE");
        ser.text(android.os.Build.DEVICE);
        ser.endTag(null, "DEVICE");

        ser.startTag(null, "PRODUCT");
        ser.text(android.os.Build.PRODUCT);
        ser.endTag(null, "PRODUCT");

        ser.startTag(null, "ANDROID.RELEASE");
        ser.text(android.os.Build.VERSION.RELEASE);
        ser.endTag(null, "ANDROID.RELEASE");

        ser.startTag(null, "ANDROID.CODENAME");
        ser.text(android.os.Build.VERSION.CODENAME);
        ser.endTag(null, "ANDROID.CODENAME");

        ser.startTag(null, "ANDROID.SDK_INT");
        ser.text("" + android.os.Build.VERSION.SDK_INT);
        ser.endTag(null, "ANDROID.SDK_INT");

        ser.endTag(null, "DeviceData");

    }

    /**
     * Install and update times need API level 9, so they are written only on GINGERBREAD or newer,
     * which is why the lint check is suppressed. A NameNotFoundException from getPackageInfo
     * propagates to the catch in sendFeedback.
     */
    @SuppressLint("NewApi")
    private void writeAppInfo(final XmlSerializer ser) throws PackageManager.NameNotFoundException, IOException {
        final PackageInfo pkgi = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);

        ser.startTag(null, "AppInfo");
        ser.attribute(null, "versionCode", "" + pkgi.versionCode);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            ser.attribute(null, "firstInstallTime", "" + pkgi.firstInstallTime);
            ser.attribute(null, "lastUpdateTime", "" + pkgi.lastUpdateTime);
        }
        ser.endTag(null, "AppInfo");
    }


}
