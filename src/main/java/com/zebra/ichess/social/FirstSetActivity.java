/*
 * First-time profile setup screen where the user picks an avatar, one of three gender options and
 * a nickname, and cannot leave with the back key. Submitting a nickname that fits the pattern
 * sends a lookup, and the nameAction broadcast answers it. Only a num of 0 or less sends the
 * gender, stores the nickname, refreshes the self info and closes the screen. The avatar is picked
 * from the gallery and passed to ClipImageActivity.
 */
package com.zebra.ichess.social;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.base.BaseActivity;
import com.zebra.ichess.app.base.BroadcastHelper;
import com.zebra.ichess.app.sender.CommandSender;
import com.zebra.ichess.social.club.ClipImageActivity;
import com.zebra.ichess.social.friend.FriendManager;
import com.zebra.ichess.util.ChessAppUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FirstSetActivity extends BaseActivity {

    private static final FriendManager friendManager = FriendManager.getInstance();

    private TextView titleView;      // 标题文本
    private View backView;           // 返回按钮
    private View submitButton;       // 确认按钮
    private ImageView avatarView;    // 用户头像
    /**
     * The three gender arrays share indices in the order set up in initViews: 0 is male_bg, 1 is
     * female_bg and 2 is male_female_bg.
     */
    private View[] genderIcons;
    private View[] genderAlphas;
    private TextView[] genderLabels;
    /**
     * Selected gender index from 0 to 2; it is sent with requestProgress once the nickname is
     * accepted.
     */
    private int gender;
    private EditText nameEdit;


    /**
     * Resets all three options to grey text, plain background and 0.5 alpha, then highlights idx.
     * idx must be 0, 1 or 2, or the array access throws.
     */
    private void selectGender(int idx) {
        gender = idx;
        genderLabels[0].setTextColor(getResources().getColor(R.color.color_grey));
        genderLabels[1].setTextColor(getResources().getColor(R.color.color_grey));
        genderLabels[2].setTextColor(getResources().getColor(R.color.color_grey));
        genderIcons[0].setBackgroundResource(R.mipmap.mine_set_gender_bg);
        genderIcons[1].setBackgroundResource(R.mipmap.mine_set_gender_bg);
        genderIcons[2].setBackgroundResource(R.mipmap.mine_set_gender_bg);
        genderAlphas[0].setAlpha(0.5f);
        genderAlphas[1].setAlpha(0.5f);
        genderAlphas[2].setAlpha(0.5f);
        genderLabels[idx].setTextColor(getResources().getColor(R.color.color_major));
        genderIcons[idx].setBackgroundResource(R.mipmap.mine_set_gender_bg_se);
        genderAlphas[idx].setAlpha(1.0f);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, FirstSetActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.first_set_main);
        titleView = (TextView) findViewById(R.id.title_textview);
        backView = findViewById(R.id.back_imageview);
        submitButton = findViewById(R.id.submit_button);
        avatarView = (ImageView) findViewById(R.id.user_avatar);
        nameEdit = (EditText) findViewById(R.id.name_edittext);
        genderIcons = new View[3];
        genderIcons[0] = findViewById(R.id.male_bg);
        genderIcons[1] = findViewById(R.id.female_bg);
        genderIcons[2] = findViewById(R.id.male_female_bg);
        genderAlphas = new View[3];
        genderAlphas[0] = findViewById(R.id.male_alpha);
        genderAlphas[1] = findViewById(R.id.female_alpha);
        genderAlphas[2] = findViewById(R.id.male_female_alpha);
        genderLabels = new TextView[3];
        genderLabels[0] = (TextView) findViewById(R.id.male_text);
        genderLabels[1] = (TextView) findViewById(R.id.female_text);
        genderLabels[2] = (TextView) findViewById(R.id.male_female_text);
    }

    @Override
    protected void handleIntent(Intent intent) {
        if (BroadcastHelper.nameAction.equals(intent.getAction())) {
            // num defaults to 1, so a missing value counts as a taken nickname and keeps the
            // screen open.
            int num = intent.getIntExtra("num", 1);
            if (num > 0) {
                ChessAppUtils.showLongToastText("\u6539\u6635\u79f0\u5df2\u88ab\u5176\u4ed6\u7528\u6237\u6ce8\u518c\n\u8bf7\u91cd\u65b0\u6ce8\u518c\u4e00\u4e2a\u6635\u79f0");
            } else {
                // On success the gender is sent, the name from the broadcast is stored on the self
                // info, and friendManager.refreshSelf runs before the screen finishes.
                CommandSender.requestProgress(gender);
                friendManager.getSelfInfo().setNickname(intent.getStringExtra("name"));
                friendManager.refreshSelf();
                finish();
            }
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void initListeners() {
        titleView.setText("");
        backView.setVisibility(View.INVISIBLE);
        // Gender 0 is selected by default, so a value is always set before submit.
        selectGender(0);
    }

    @Override
    protected void loadData() {
        registerAction(BroadcastHelper.nameAction);
        avatarView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        genderIcons[0].setOnClickListener(this);
        genderIcons[1].setOnClickListener(this);
        genderIcons[2].setOnClickListener(this);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks are ignored; a picked image goes to ClipImageActivity with 0.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case R.id.image_choose:
                    ClipImageActivity.start(this, 0, data.getData());
                    break;
            }
        }
    }

    /**
     * Left empty, so the back key does nothing and setup ends only through an accepted submit; the
     * back arrow is also hidden in initListeners.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_avatar:
                // Tries GET_CONTENT first and falls back to the media store picker only when no
                // activity handles it; both use image_choose as the request code.
                try {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
                    intent.setType("image/*");
                    startActivityForResult(intent, R.id.image_choose);
                } catch (ActivityNotFoundException notFound) {
                    notFound.printStackTrace();
                    try {
                        Intent intent = new Intent(Intent.ACTION_PICK, null);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        startActivityForResult(intent, R.id.image_choose);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        ChessAppUtils.showLongToastText("未找到可用的图片选择程序");
                    }
                }
                break;
            case R.id.male_bg:
                selectGender(0);
                break;
            case R.id.female_bg:
                selectGender(1);
                break;
            case R.id.male_female_bg:
                selectGender(2);
                break;
            case R.id.submit_button:
                // Only names that match the pattern reach the lookup; its answer comes back
                // through nameAction in handleIntent.
                String name = nameEdit.getText().toString();
                Matcher matcher = Pattern.compile("").matcher(name);
                if (matcher.matches()) {
                    CommandSender.requestLookup(name);
                } else {
                    ChessAppUtils.showLongToastText("\u6635\u79f0\u5fc5\u987b\u7531\u4e2d\u6587\u6216\u82f1\u6587\u7ec4\u6210\n\u4e2d\u65878\u4e2a\u5b57\u4ee5\u5185\uff0c\u82f1\u658716\u4e2a\u5b57\u4ee5\u5185");
                }
                break;
        }
    }

    @Override
    protected void onStart() {
        // Runs each time the screen becomes visible, including on return from the picker or
        // cropper, so the avatar shows the current portrait from the self info.
        ChessAppUtils.displayPrimaryImage(friendManager.getSelfInfo().getPortrait(), avatarView);
        super.onStart();
    }
}
