/*
 * Lets the user post a recorded voice clip to Weibo with an editable message, a style picture and
 * a link to a play page. onCreate reads the intent extras and writes the style picture to external
 * storage through getPicPath. Unless the caller came from the temp page, it starts the audio
 * upload once BufferManager reports processing is done. Upload progress and status reach the
 * widgets only as Message objects sent to Handlers created in onCreate, so the widget updates run
 * on the main thread. Share is enabled once uploadFinish is set and the text fits
 * WEIBO_MAX_LENGTH; clicking it posts through AsyncWeiboRunner, with this activity receiving
 * onComplete or onError.
 */
package com.wechat.voice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.wechat.voice.platform.ReportHelper;
import com.weibo.net.AccessToken;
import com.weibo.net.AsyncWeiboRunner;
import com.weibo.net.Weibo;
import com.weibo.net.WeiboException;
import com.weibo.net.WeiboParameters;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;

public class ShareToWeiboActivity extends Activity implements View.OnClickListener,
        AsyncWeiboRunner.RequestListener {
    /**
     * Intent extra keys a caller uses to pass the token pair, the message text, the voice style
     * code, the media id and the temp-page flag.
     */
    public static final String EXTRA_ACCESS_TOKEN = "com.weibo.android.accesstoken";
    public static final String EXTRA_TOKEN_SECRET = "com.weibo.android.token.secret";
    public static final String EXTRA_PIC_URI = "com.weibo.android.pic.uri";
    public static final String EXTRA_WEIBO_CONTENT = "com.weibo.android.content";
    public static final String EXTRA_VOICE_STYLE = "com.weibo.android.voicestyle";
    public static final String EXTRA_MEDIA_ID = "com.weibo.android.mediaid";
    public static final String EXTRA_IS_FROM_TEMPPAGE = "com.weibo.android.isfromtemppage";
    private static final String TAG = "ShareToWeiboActivity";
    /**
     * Audio uploaded by upLoadFile for ordinary shares; the rap path below is used instead
     * whenever ReportHelper.shareFrom is 3.
     */
    private static final String NewAudioName = "/sdcard/Wechat Voice/new.mp3";
    private static final String rapModeNewAudioName = "/sdcard/Wechat Voice/Rap/new.mp3";
    private static final int LENG_UPLOAD_URL = 50;
    private static final int LENG_MUSIC_ID = 55;
    /**
     * Codes carried in Message.arg1 to tipsHandler by setTips; each one selects a different tip
     * text.
     */
    private static final int uploadingFailed = 3;
    private static final int uploadingFinish = 2;
    private static final int preparingFinish = 1;
    /**
     * Character budget for the editable text only. The link appended in onClick is not counted: 20
     * typed characters show "15/35" and 40 show "-5/35".
     */
    public static int WEIBO_MAX_LENGTH = 35;
    private EditText mEdit;
    private ImageView imageView;
    private TextView mTextNum;
    private TextView mShareTips;
    private TextView mWeiboName;
    private LinearLayout linearLayout;
    private Button mShare;
    private Button mBack;
    private ProgressBar progress;
    /**
     * Set by getPicPath only after the PNG exists or has been written. If it stays empty, the
     * image view is hidden and onClick sends a text-only update.
     */
    private String mPicPath = "";
    private String mContent = "";
    private String mAccessToken = "";
    private String mTokenSecret = "";
    private String media_id = "";
    private String uploadUrl = "http://media-host.example/voice-media/";

    private int voiceStyle;
    /**
     * Set true by the 100% upload callback or on temp-page entry; the text watcher re-enables
     * Share only while this is true.
     */
    private boolean uploadFinish = false;
    private boolean isFromTempPage;

    private Handler handleProgress;
    private Handler tipsHandler;
    private Handler weiboNameHandler;
    /**
     * Ends the polling thread's loop once BufferManager reports completion; volatile so the write
     * is seen by any thread that reads it.
     */
    private volatile boolean isProccessFinish = false;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share2weibo);
        Intent in = getIntent();
        mContent = in.getStringExtra(EXTRA_WEIBO_CONTENT);
        mAccessToken = in.getStringExtra(EXTRA_ACCESS_TOKEN);
        mTokenSecret = in.getStringExtra(EXTRA_TOKEN_SECRET);
        media_id = in.getStringExtra(EXTRA_MEDIA_ID);
        voiceStyle = in.getIntExtra(EXTRA_VOICE_STYLE, 0);
        isFromTempPage = in.getBooleanExtra(EXTRA_IS_FROM_TEMPPAGE, false);
        // Rap-mode shares always use style 22 (drum) for the picture, matching the rap audio path
        // chosen in upLoadFile.
        if (ReportHelper.shareFrom == 3) {// rap mode share style
            getPicPath(22);
        } else {
            getPicPath(voiceStyle);
        }

        progress = (ProgressBar) findViewById(R.id.progress);
        // Otherwise the bar starts at 5, which is why the upload callback ignores percents of 5 or
        // less.
        if (isFromTempPage) {// upload is already finished when coming from the temp page
            progress.setVisibility(View.INVISIBLE);
        } else {
            progress.setMax(100);
            progress.setProgress(5);
        }
        // Stores the token pair on the shared Weibo singleton; onClick later reads the token back
        // and refuses to post if it is empty.
        AccessToken accessToken = new AccessToken(mAccessToken, mTokenSecret);
        Weibo weibo = Weibo.getInstance();

        weibo.setAccessToken(accessToken);

        mShare = (Button) findViewById(R.id.btn_share_weibo);
        // Kept disabled until both the upload has finished and the text fits the budget.
        mShare.setEnabled(false);

        mShare.setOnClickListener(this);
        mBack = (Button) findViewById(R.id.btn_share_weibo_cancel);
        mBack.setOnClickListener(this);
        mShareTips = (TextView) findViewById(R.id.share_weibo_text_tips);
        mWeiboName = (TextView) findViewById(R.id.weiboname);
        linearLayout = (LinearLayout) findViewById(R.id.weiboLinearLayout);

        mTextNum = (TextView) this.findViewById(R.id.share_text_num);
        mEdit = (EditText) this.findViewById(R.id.weibo_content);

        mEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {

                // Reads the full current text rather than the callback arguments, so the count is
                // always the total length in UTF-16 chars.
                String mText = mEdit.getText().toString();
                int len = mText.length();
                if (len <= WEIBO_MAX_LENGTH) {
                    len = WEIBO_MAX_LENGTH - len;
                    mTextNum.setTextColor(getResources().getColor(
                            R.color.text_num_gray));
                    // Requires uploadFinish, so shortening the text during an upload cannot enable
                    // Share early.
                    if (!mShare.isEnabled() && uploadFinish == true)
                        mShare.setEnabled(true);
                    mTextNum.setText(String.valueOf(len) + "/"
                            + WEIBO_MAX_LENGTH);
                } else {
                    len = len - WEIBO_MAX_LENGTH;
                    mTextNum.setTextColor(Color.RED);
                    if (mShare.isEnabled())
                        mShare.setEnabled(false);
                    mTextNum.setText("-" + String.valueOf(len) + "/"
                            + WEIBO_MAX_LENGTH);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        // Setting the initial text fires the watcher, so the counter is filled in at once; the
        // cursor is then moved to the end.
        mEdit.setText(mContent);
        mEdit.setSelection(mContent.length());

        ImageView imageView = (ImageView) findViewById(R.id.weibo_Image);
        // The picture is hidden when no path was produced or the file is missing; otherwise the
        // saved PNG is decoded and shown.
        if (TextUtils.isEmpty(mPicPath)) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            File file = new File(mPicPath);
            if (file.exists()) {
                Bitmap pic = BitmapFactory.decodeFile(mPicPath);
                imageView.setImageBitmap(pic);
            } else {
                imageView.setVisibility(View.GONE);
            }
        }

        // Receives percents from setUploadProgress: 0 on failure, intermediate values, or 100 on
        // success.
        handleProgress = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                progress.setProgress(msg.arg1);
                // Only the final 100 message can enable Share, and only while the text is within
                // the budget.
                if (100 == (msg.arg1) && mEdit != null && mShare != null
                        && !mShare.isEnabled() && mEdit.getText().toString().length()<=WEIBO_MAX_LENGTH) {
                    mShare.setEnabled(true);
                }
            }
        };
        // Success schedules the account label through setWeiboName. Failure shows the connection
        // dialog only if the activity is not already finishing.
        tipsHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.arg1 == preparingFinish) {
                    mShareTips.setText("Uploading...");
                } else if (msg.arg1 == uploadingFinish) {
                    mShareTips.setText("Upload Completed!");
                    setWeiboName();
                } else if (msg.arg1 == uploadingFailed) {
                    mShareTips.setText("Upload Failed!");
                    if (!isFinishing())
                        pupupWindow();
                }
            }

        };
        // Ignores the message contents: it hides linearLayout and shows the fixed account label in
        // its place.
        weiboNameHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                mWeiboName.setText("Sina Weibo   ");
                linearLayout.setVisibility(View.GONE);
                mWeiboName.setVisibility(View.VISIBLE);
            }
        };
        // If buffering is already done, the upload starts here. Otherwise a background thread
        // polls BufferManager until it reports completion, sets the flag to leave its loop and
        // starts the upload itself. setTips is usable from that thread because it only posts a
        // message.
        if (!isFromTempPage) {
            if (BufferManager.getInstance().isProgressFinish()) {
                setTips(preparingFinish);
                upLoadFile();
            } else {
                new Thread() {
                    public void run() {
                        while (!isProccessFinish) {
                            if (BufferManager.getInstance().isProgressFinish()) {
                                isProccessFinish = true;
                                setTips(preparingFinish);
                                upLoadFile();
                            }
                        }
                    };
                }.start();
            }
        } else {
            // The upload is already done for this entry path, so the label is shown, uploadFinish
            // is set and Share is enabled straight away.
            weiboNameHandler.sendEmptyMessage(0);
            uploadFinish = true;
            mShare.setEnabled(true);
        }
    }

    /**
     * Wraps a tip code in Message.arg1 so callers on any thread can change the tip text through
     * tipsHandler.
     */
    private void setTips(int tips) {
        Message msg = new Message();
        msg.arg1 = tips;
        tipsHandler.sendMessage(msg);
    }

    /**
     * Shows the account label one second after "Upload Completed!" appears.
     */
    private void setWeiboName() {
        weiboNameHandler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * Builds a dialog whose only button closes the activity, so a failed upload ends the share
     * screen.
     */
    private void pupupWindow() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ShareToWeiboActivity.this);
        builder.setTitle("Connection Failed");
        builder.setMessage("Please check your network.");
        builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ShareToWeiboActivity.this.finish();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Picks the audio file with the same shareFrom == 3 test that onCreate uses for the picture.
     */
    private void upLoadFile() {

        String filePath;
        if(ReportHelper.shareFrom ==3){
            filePath = rapModeNewAudioName;
        }else{
            filePath = NewAudioName;
        }
        UploadFile upload = new UploadFile(filePath);
        upload.registerUploadFileProgress(new UploadFile.uploadFileProgress() {

            @Override
            public void progressCallback(int percent, String media_id) {
                // A percent of -1 signals failure: the bar drops to 0 and the failure tip and
                // dialog follow.
                if (percent == -1) {
                    Log.e(TAG, "upload audio error");
                    setUploadProgress(0);
                    setTips(uploadingFailed);
                } else {
                    // Values of 5 or less are dropped because the bar already starts at 5: 3 is
                    // ignored, while 40 moves the bar to 40.
                    if (percent > 5) {
                        if (percent == 100) {
                            // The media id is saved to Constants and ReportHelper before the 100
                            // message is sent. onClick builds the play link from
                            // Constants.media_id, so Share must not work before this runs.
                            uploadFinish = true;
                            Constants.lastStyle = voiceStyle;
                            Constants.media_id = media_id;
                            ReportHelper.audioID=media_id;
                            setUploadProgress(100);
                            
                            setTips(uploadingFinish);
                        } else {
                            setUploadProgress(percent);
                        }
                    }
                }

            }
        });

        upload.start();
    }

    /**
     * Forwards a percent to handleProgress in arg1 so the bar is updated on the main thread.
     */
    private void setUploadProgress(int percent) {
        Message msg = new Message();
        msg.arg1 = percent;
        handleProgress.sendMessage(msg);
    }

    /**
     * Maps a style code to a file name and drawable, and uses "normal" for any unlisted code. It
     * writes the bitmap once as "<external storage>/WeChat Voice/<name>_spring.png" and reuses
     * that file on later calls. For example, style 3 gives buffalo_spring.png.
     */
    private void getPicPath(int voiceStyle) {
        String bitName = null;

        Bitmap bitmap;
        switch (voiceStyle) {
        case 0:// normal
            bitName = "normal";
            bitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.t_msg_normal);
            break;
        case 1:// fast
            bitName = "fast";
            bitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.t_msg_fast);
            break;
        case 2:// slow
            bitName = "slow";
            bitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.t_msg_slow);
            break;
        case 3:// cow，
            bitName = "buffalo";
            bitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.t_msg_cow);
            break;
        case 4:// lady cat，
            bitName = "cat";
            bitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.t_msg_cat);
            break;
        case 10:// echo
            bitName = "echo";
            bitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.t_msg_echo);
            break;
        case 17:// horrible
            bitName = "horrible";
            bitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.t_msg_horrible);
            break;
        case 18:// storm
            bitName = "storm";
            bitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.t_msg_storm);
            break;
        case 21:// toilet
            bitName = "toilet";
            bitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.t_msg_toilet);
            break;
        case 22://Drum
            bitName = "Drum";
            bitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.t_msg_rap);
            break;
        case 23:// devil
            bitName = "devil";
            bitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.t_msg_devil);
            break;
        case 24:// spring
            bitName = "spring";
            bitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.t_msg_spring);
            break;
        case 25:
            bitName = "newyear";
            bitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.t_msg_newyear);
            break;
        case 26:
            bitName = "jack";
            bitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.t_msg_jack);
            break;
        case 27:
            bitName = "rose";
            bitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.t_msg_rose);
            break;

        default:
            bitName = "normal";
            bitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.t_msg_normal);
            break;
        }
        String tempFilePath = Environment.getExternalStorageDirectory().getPath()
                + "/WeChat Voice/" + bitName + "_spring.png";
        FileOutputStream out = null;
        try {
            File tempFile = new File(tempFilePath);
            // An existing file is reused as is; the drawable decoded above is not written again.
            if (tempFile.exists()) {
                mPicPath = tempFilePath;
            } else {
                tempFile.createNewFile();
                out = new FileOutputStream(tempFile);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
            }

            // The stream is opened only on the write branch, so the close is guarded by the null
            // check.
            if (out != null)
                out.close();
            // Reached only if no IOException occurred. A failed create or write leaves mPicPath at
            // its previous value, empty on first use.
            mPicPath = tempFilePath;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Cancel simply finishes the activity; Share builds the post and sends it.
        int id = v.getId();
        if (id == R.id.btn_share_weibo_cancel) {
            finish();
        } else if (id == R.id.btn_share_weibo) {

            Weibo weibo = Weibo.getInstance();

            try {
                // With an empty token, only the please-login toast is shown and nothing is sent.
                if (TextUtils.isEmpty(weibo.getAccessToken().getToken())) {
                    Toast.makeText(ShareToWeiboActivity.this,
                            getString(R.string.please_login), Toast.LENGTH_LONG).show();
                } else {
                    // The play link carries the uploaded media id and the voice style code; for
                    // style 3 it ends "&type=3&system=android". The link is joined to the typed
                    // text with one space.
                    String url = Constants.HOST
                            + "play/index.html"
                            + "?audioid="
                            + Constants.media_id
                            + "&type="
                            + voiceStyle
                            + "&system="
                            + "android";
                    mContent = mEdit.getText().toString() + " " + url;

                    // With a picture path, the post goes to statuses/upload.json with the picture;
                    // otherwise it goes to statuses/update.json as text only.
                    if (!TextUtils.isEmpty(mPicPath)) {
                        upload(weibo, Weibo.getAppKey(), mPicPath, mContent,
                                "", "");
                    } else {
                        update(weibo, Weibo.getAppKey(), mContent, "", "");
                    }
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (WeiboException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the form parameters, adding lon and lat only when non-empty. onClick passes "" for
     * both, so they are left out. The request runs asynchronously and "" is returned at once; the
     * real result arrives through onComplete, onIOException or onError.
     */
    private String upload(Weibo weibo, String source, String file,
            String status, String lon, String lat) throws WeiboException {
        WeiboParameters bundle = new WeiboParameters();
        bundle.add("source", source);
        bundle.add("pic", file);
        bundle.add("status", status);
        if (!TextUtils.isEmpty(lon)) {
            bundle.add("lon", lon);
        }
        if (!TextUtils.isEmpty(lat)) {
            bundle.add("lat", lat);
        }
        String url = Weibo.SERVER + "statuses/upload.json";
        AsyncWeiboRunner weiboRunner = new AsyncWeiboRunner(weibo);
        weiboRunner.request(this, url, bundle, "POST", this);
        return "";
    }

    /**
     * Same as upload but without the pic parameter, posting text only to statuses/update.json.
     */
    private String update(Weibo weibo, String source, String status,
            String lon, String lat) throws MalformedURLException, IOException,
            WeiboException {
        WeiboParameters bundle = new WeiboParameters();
        bundle.add("source", source);
        bundle.add("status", status);
        if (!TextUtils.isEmpty(lon)) {
            bundle.add("lon", lon);
        }
        if (!TextUtils.isEmpty(lat)) {
            bundle.add("lat", lat);
        }
        String url = Weibo.SERVER + "statuses/update.json";
        AsyncWeiboRunner weiboRunner = new AsyncWeiboRunner(weibo);
        weiboRunner.request(this, url, bundle, "POST", this);
        return "";
    }

    /**
     * The success toast is posted with runOnUiThread so it works whichever thread the runner calls
     * back on; the activity then finishes.
     */
    @Override
    public void onComplete(String response) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(ShareToWeiboActivity.this, R.string.send_sucess,
                        Toast.LENGTH_LONG).show();
            }
        });
        finish();
    }

    /**
     * Wraps the I/O failure in a WeiboException with the same message, so both error kinds share
     * onError's toast.
     */
    @Override
    public void onIOException(IOException e) {
        onError(new WeiboException(e.getMessage()));
    }

    /**
     * Shows the send-failed text followed by ":" and the exception message. The activity stays
     * open, so the user can press Share again.
     */
    @Override
    public void onError(final WeiboException e) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(
                        ShareToWeiboActivity.this,
                        String.format(getString(R.string.send_failed) + ":%s",
                                e.getMessage()), Toast.LENGTH_LONG).show();
            }

        });
    }
}
