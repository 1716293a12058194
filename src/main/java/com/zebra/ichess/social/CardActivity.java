/*
 * Lets the current user fill in and submit a card form with name, ID number, club, phone, a level
 * from a spinner, and front and back photos. The photos are picked from the gallery and cropped by
 * ClipImageActivity. Broadcasts drive the form: cardInfoAction fills the fields and uses its state
 * value to lock or unlock them, and cardReportAction reports the submit result. A phone equal to
 * boundPhone is sent straight away. Any other phone must first pass an SMSSDK code, after which
 * CardSmsEventHandler sends the profile. Helper classes in this package read and write the
 * package-visible fields and views declared here.
 */
package com.zebra.ichess.social;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.zebra.ichess.R;
import com.zebra.ichess.app.base.BaseActivity;
import com.zebra.ichess.app.base.BroadcastHelper;
import com.zebra.ichess.app.sender.CommandSender;
import com.zebra.ichess.social.club.ClipImageActivity;
import com.zebra.ichess.social.friend.FriendManager;
import com.zebra.ichess.util.ChessAppUtils;
import com.zebra.ichess.util.CloudManager;
import com.zebra.ichess.util.FileUtil;

import java.io.File;
import java.util.regex.Pattern;

public class CardActivity extends BaseActivity {

    /**
     * Shared with CardImageLoadHandler, which reads the user id through it to find the cached card
     * photos.
     */
    static final FriendManager friendManager = FriendManager.getInstance();

    /**
     * Last state value from a cardInfoAction broadcast; values 0, 1, 2 and 3 each set up the form
     * differently in handleIntent.
     */
    private int state;
    /**
     * Level index from the spinner or from the broadcast. A value of 0 hides the level group and
     * removes the need for the back photo on submit.
     */
    int level;
    /**
     * Form values copied at submit time; they are fields so CardSmsEventHandler can send them once
     * the SMS code has been verified.
     */
    String name;
    String phone;
    String idNumber;
    String club;
    /**
     * Phone number that needs no SMS code; null means every phone must be verified. It is set from
     * the application key in initListeners and from the phone field when state 3 arrives.
     */
    String boundPhone;

    private Button submitButton;
    private EditText nameEdit;
    private EditText phoneEdit;
    EditText codeEdit;
    private Spinner levelSpinner;
    private TextView titleView;
    private TextView markView;
    private EditText idEdit;
    private EditText clubEdit;
    Button sendCodeButton;
    View levelGroup;
    ImageView frontImage;
    ImageView backImage;
    private View backView;

    /**
     * Registered with SMSSDK in initData and unregistered in onDestroy.
     */
    EventHandler smsHandler = new CardSmsEventHandler(this);

    /**
     * Drives the send-code button countdown; its pending ticks are cleared in onDestroy.
     */
    Handler countdownHandler = new CardCountdownHandler(this);

    /**
     * 打开图库选择图片，itemId 作为请求码
     *
     * @param itemId
     */
    private void pickImage(int itemId) {
        Intent intent = null;
        // Tries a content picker first and falls back to the media store picker only when no
        // activity handles GET_CONTENT. The request code returns in onActivityResult and tells
        // front from back.
        try {
            intent = new Intent(Intent.ACTION_GET_CONTENT, null);
            intent.setType("image/*");
            startActivityForResult(intent, itemId);
        } catch (ActivityNotFoundException notFound) {
            notFound.printStackTrace();
            try {
                intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, itemId);
            } catch (Exception ex) {
                ex.printStackTrace();
                ChessAppUtils.showLongToastText("未找到可用的图片选择程序");
            }
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, CardActivity.class);
        context.startActivity(intent);
    }

    /**
     * Shows a cached photo named user id + suffix + .jpg from pngDir, or else asks CloudManager to
     * download it. CardImageLoadHandler then decodes both the A and B files when it gets message
     * 1.
     */
    private void loadImage(ImageView imageView, String suffix) {
        int id = friendManager.getSelfInfo().getUserId();
        String imageName = new StringBuilder(String.valueOf(id)).append(suffix).append(".jpg").toString();
        if (new File(FileUtil.pngDir + imageName).exists()) {
            imageView.setImageBitmap(BitmapFactory.decodeFile(FileUtil.pngDir + imageName));
        } else {
            CloudManager.getInstance().downloadCard(imageName, new CardImageLoadHandler(this));
        }
    }

    @SuppressWarnings("deprecation")
    private void setFormEnabled(boolean enabled) {
        sendCodeButton.setEnabled(enabled);
        frontImage.setClickable(enabled);
        nameEdit.setEnabled(enabled);
        phoneEdit.setEnabled(enabled);
        codeEdit.setEnabled(enabled);
        idEdit.setEnabled(enabled);
        clubEdit.setEnabled(enabled);
        levelSpinner.setEnabled(enabled);
        backImage.setClickable(enabled);
        submitButton.setEnabled(enabled);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void initViews() {
        setContentView(R.layout.card_main);
        titleView = (TextView) findViewById(R.id.title_textview);
        backView = findViewById(R.id.back_imageview);
        // Card height is 0.625 of the screen width less 24 dp. For example, 1080 px wide at
        // density 3 gives (1080 - 72) * 0.625 = 630 px, which is applied to both image views.
        int height = (int) (0.625f * (application.getDisplayMetrics().widthPixels - 24 * application.getDisplayMetrics().density));
        frontImage = (ImageView) findViewById(R.id.card_front_imageview);
        frontImage.getLayoutParams().height = height;
        backImage = (ImageView) findViewById(R.id.card_back_imageview);
        backImage.getLayoutParams().height = height;
        submitButton = (Button) findViewById(R.id.submit_button);
        sendCodeButton = (Button) findViewById(R.id.send_code_button);
        nameEdit = (EditText) findViewById(R.id.name_edittext);
        phoneEdit = (EditText) findViewById(R.id.phone_edittext);
        codeEdit = (EditText) findViewById(R.id.code_edittext);
        idEdit = (EditText) findViewById(R.id.identity_edittext);
        clubEdit = (EditText) findViewById(R.id.club_edittext);
        markView = (TextView) findViewById(R.id.qualification_textview);
        levelGroup = findViewById(R.id.level_layout);
        levelSpinner = (Spinner) findViewById(R.id.level_spinner);
        String[] levels = getResources().getStringArray(R.array.level_array);
        levelSpinner.setAdapter(new ArrayAdapter<>(this, R.layout.social_spinner_item, levels));
    }

    @Override
    protected void handleIntent(Intent intent) {
        if (BroadcastHelper.cardReportAction.equals(intent.getAction())) {
            // result defaults to -1 when absent, so only an explicit 0 locks the form; any other
            // value shows the describe text instead.
            int result = intent.getIntExtra("result", -1);
            if (result == 0) {
                setFormEnabled(false);
                submitButton.setText("");
                ChessAppUtils.showLongToastText("");
            } else {
                ChessAppUtils.showLongToastText(intent.getStringExtra("describe"));
            }
        } else if (BroadcastHelper.cardInfoAction.equals(intent.getAction())) {
            nameEdit.setText(intent.getStringExtra("name"));
            idEdit.setText(intent.getStringExtra(""));
            clubEdit.setText(intent.getStringExtra("club"));
            String mark = intent.getStringExtra("mark");
            markView.setVisibility(TextUtils.isEmpty(mark) ? View.GONE : View.VISIBLE);
            markView.setText(mark);
            phoneEdit.setText(intent.getStringExtra("phone"));
            level = intent.getIntExtra("level", 0);
            // Setting the spinner to a new position makes it notify CardSpinnerListener, which
            // applies the same level-0 rule to the level group.
            levelSpinner.setSelection(level);
            levelGroup.setVisibility(level == 0 ? View.GONE : View.VISIBLE);
            state = intent.getIntExtra("state", 0);
            // State 0 is editable and needs a code unless a boundPhone exists, which then replaces
            // the phone. State 1 is locked with no code controls. State 2 is editable and skips
            // the code only if boundPhone equals the sent phone. State 3 is editable, the shown
            // phone becomes boundPhone, and the back photo stays tappable.
            switch (state) {
                case 0:
                    setFormEnabled(true);
                    submitButton.setText("");
                    if (boundPhone != null) {
                        phoneEdit.setText(boundPhone);
                        codeEdit.setVisibility(View.GONE);
                        sendCodeButton.setVisibility(View.GONE);
                    } else {
                        codeEdit.setVisibility(View.VISIBLE);
                        sendCodeButton.setVisibility(View.VISIBLE);
                    }
                    break;
                case 1:
                    setFormEnabled(false);
                    submitButton.setText("");
                    codeEdit.setVisibility(View.GONE);
                    sendCodeButton.setVisibility(View.GONE);
                    break;
                case 2:
                    setFormEnabled(true);
                    submitButton.setText("");
                    if (boundPhone != null && boundPhone.equals(intent.getStringExtra("phone"))) {
                        phoneEdit.setText(boundPhone);
                        codeEdit.setVisibility(View.GONE);
                        sendCodeButton.setVisibility(View.GONE);
                    } else {
                        codeEdit.setVisibility(View.VISIBLE);
                        sendCodeButton.setVisibility(View.VISIBLE);
                    }
                    break;
                case 3:
                    setFormEnabled(true);
                    submitButton.setText("");
                    // Reads the phone set earlier in this method, so state 3 binds the number that
                    // the broadcast just delivered.
                    boundPhone = phoneEdit.getText().toString();
                    markView.setText("");
                    markView.setVisibility(View.VISIBLE);
                    codeEdit.setVisibility(View.GONE);
                    sendCodeButton.setVisibility(View.GONE);
                    backImage.setClickable(true);
                    break;
            }
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void initListeners() {
        titleView.setText("");
        loadImage(frontImage, "");
        loadImage(backImage, "");

        // When the key starts with the checked prefix, its second '/'-separated part becomes
        // boundPhone, so a key "a/b/c" gives "b".
        String contact = application.getKey();
        if (contact.startsWith("")) {
            boundPhone = contact.split("/")[1];
        }
    }

    @Override
    protected void initData() {
        SMSSDK.initSDK(this, "", "");
        SMSSDK.registerEventHandler(smsHandler);
        // The form stays disabled until a cardInfoAction broadcast with state 0, 2 or 3 enables
        // it.
        setFormEnabled(false);
        CommandSender.requestGameStart();
    }

    @Override
    protected void loadData() {
        submitButton.setOnClickListener(this);
        backView.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        frontImage.setOnClickListener(this);
        backImage.setOnClickListener(this);
        // Registers both broadcast actions that handleIntent handles.
        registerAction(BroadcastHelper.cardReportAction);
        registerAction(BroadcastHelper.cardInfoAction);
        phoneEdit.addTextChangedListener(new CardPhoneWatcher(this));
        levelSpinner.setOnItemSelectedListener(new CardSpinnerListener(this));
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks or crops are ignored. The request codes are the ids passed to pickImage,
        // plus clip_image, after which both card photos are reloaded.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case R.id.clip_image:
                    loadImage(frontImage, "");
                    loadImage(backImage, "");
                    break;
                case R.id.front_choose_image:
                    // The picked image goes to the cropper, with 2 for the front and 3 for the
                    // back.
                    ClipImageActivity.start(this, 2, data.getData());
                    break;
                case R.id.back_choose_image:
                    ClipImageActivity.start(this, 3, data.getData());
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_imageview:
                onBackPressed();
                break;
            case R.id.card_front_imageview:
                pickImage(R.id.front_choose_image);
                break;
            case R.id.card_back_imageview:
                pickImage(R.id.back_choose_image);
                break;
            case R.id.send_code_button:
                // Validates the phone, then disables the button, asks SMSSDK for a code with zone
                // 86, and starts a countdown that later re-enables the button.
                phone = phoneEdit.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    ChessAppUtils.showLongToastText("\u624b\u673a\u53f7\u7801\u4e3a\u7a7a");
                } else if (!Pattern.matches("", phone)) {
                    ChessAppUtils.showLongToastText("\u624b\u673a\u53f7\u7801\u683c\u5f0f\u4e0d\u6b63\u786e");
                } else {
                    sendCodeButton.setEnabled(false);
                    sendCodeButton.setTextColor(getResources().getColor(R.color.color_grey));
                    SMSSDK.getVerificationCode("86", phone);
                    codeEdit.requestFocus();
                    // CardCountdownHandler shows 60, 59 and so on down to 0, one second apart, and
                    // re-enables the button on -1, about 61 seconds later.
                    countdownHandler.sendEmptyMessage(60);
                }
                break;
            case R.id.submit_button:
                // Checks run in order and stop at the first failure: empty or malformed name,
                // empty or malformed ID, missing front photo, missing back photo when level is not
                // 0, then the phone path.
                name = nameEdit.getText().toString();
                phone = phoneEdit.getText().toString();
                idNumber = idEdit.getText().toString();
                club = clubEdit.getText().toString();
                String code = codeEdit.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    ChessAppUtils.showLongToastText("");
                } else if (!Pattern.matches("", name)) {
                    ChessAppUtils.showLongToastText("\u59d3\u540d\u683c\u5f0f\u4e0d\u6b63\u786e");
                } else if (TextUtils.isEmpty(idNumber)) {
                    ChessAppUtils.showLongToastText("\u8eab\u4efd\u8bc1\u53f7\u7801\u4e3a\u7a7a");
                } else if (!Pattern.matches("", idNumber)) {
                    ChessAppUtils.showLongToastText("");
                } else {
                    int id = friendManager.getSelfInfo().getUserId();
                    // Photos are checked on disk as <userId>A.jpg and <userId>B.jpg in pngDir, so
                    // user 42 needs 42A.jpg.
                    if (!new File(FileUtil.pngDir + id + "A.jpg").exists()) {
                        ChessAppUtils.showLongToastText("");
                    } else if (level != 0 && !new File(FileUtil.pngDir + id + "B.jpg").exists()) {
                        ChessAppUtils.showLongToastText("");
                    } else {
                        // A phone equal to boundPhone skips SMS and sends the profile now.
                        // Otherwise the code is submitted, and CardSmsEventHandler sends the
                        // profile only after SMSSDK confirms it.
                        if (boundPhone != null && boundPhone.equals(phone)) {
                            markView.setVisibility(View.GONE);
                            CommandSender.sendProfileUpdate(name, phone, idNumber, level, club);
                        } else {
                            if (TextUtils.isEmpty(code)) {
                                ChessAppUtils.showLongToastText("");
                            } else if (TextUtils.isEmpty(phone)) {
                                ChessAppUtils.showLongToastText("\u624b\u673a\u53f7\u7801\u4e3a\u7a7a");
                            } else if (!Pattern.matches("", phone)) {
                                ChessAppUtils.showLongToastText("\u624b\u673a\u53f7\u7801\u683c\u5f0f\u4e0d\u6b63\u786e");
                            } else {
                                markView.setVisibility(View.GONE);
                                SMSSDK.submitVerificationCode("86", phone, code);
                            }
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering and clearing pending ticks keeps callbacks from reaching this activity's
        // views after it is destroyed.
        SMSSDK.unregisterEventHandler(smsHandler);
        countdownHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
