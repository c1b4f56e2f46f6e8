/*
 * Shows one single-choice question with up to six options, an optional image and an optional audio
 * clip. In "answerSheet" mode it records the chosen option in the shared AnswerManager list; in
 * any other mode it marks the correct and chosen options for review. onCreateView binds the views
 * and obtains the session, and bindData must come afterwards: it copies fields from the first
 * praxis and starts a thread that posts to refreshHandler, whose refreshView fills the texts and
 * options. The mode is read from AnswerManager, which AnswerSheetListFragment sets to
 * "answerSheet". Audio plays through the player field, which is rewound on stop and released on
 * destroy.
 */
package com.mirotec.client.ui.evaluation.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.evaluation.AnswerManager;
import com.mirotec.client.ui.evaluation.store.EvaluationStore;
import com.mirotec.client.ui.evaluation.object.OptionInfo;
import com.mirotec.client.ui.evaluation.object.PraxisInfo;
import com.mirotec.client.ui.evaluation.object.PraxisesInfo;
import com.mirotec.client.ui.evaluation.object.SoundInfo;
import com.mirotec.client.ui.evaluation.widget.AutoSplitTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class RadioQuestionFragment extends Fragment {

    /**
     * Obtained anew on every bindData call, using the context passed in.
     */
    private EvaluationStore store;
    private PraxisesInfo praxisesInfo;
    private PraxisInfo praxisInfo;
    private TextView templateType;
    private TextView titleNum1;
    private TextView titleNum2;
    private AutoSplitTextView radioTitle;
    private RadioGroup radioGroup;
    private ImageView titleImage;
    private ImageView optionImage1, optionImage2, optionImage3, optionImage4,
            optionImage5, optionImage6;
    private RadioButton optionRadio1, optionRadio2, optionRadio3, optionRadio4,
            optionRadio5, optionRadio6;
    private LinearLayout audioLayout;
    private List<ImageView> optionImages;
    private List<RadioButton> optionRadios;
    private AnswerManager session;
    /**
     * Filled in onStart; the review branch of refreshView indexes it, so a refresh in review mode
     * needs onStart to have run. Its six letters match the six option slots.
     */
    String[] letters;
    private int currentIndex = 0;
    /**
     * Public and replaced on each audio tap; the previous instance is released before a new one is
     * created.
     */
    public MediaPlayer player;

    private Context context;
    private int position;
    private String pId, skillCode, skillName, stem, answer, userAnswer, sId,
            saId, imageUrl;
    /**
     * These start empty so they are non-null before bindData; soundUrl changes only when the
     * question has audio.
     */
    private String soundUrl = "";
    private String imgUrl = "";
    private String indexText = "";

    /**
     * Returns early without refreshing when the praxis list is empty, keeping the previous fields.
     * Only the first praxis is shown, and position later appears as the second title number.
     */
    @SuppressLint("NewApi")
    public void bindData(PraxisesInfo info, int position, Context context,
                         int sequence) {
        praxisesInfo = info;
        List<PraxisInfo> list = praxisesInfo.getPraxis();
        if (list == null || list.size() == 0)
            return;
        praxisInfo = list.get(0);
        this.position = position;
        this.context = context;
        this.store = EvaluationStore.getInstance(this.context);
        pId = praxisesInfo.getP_id();
        skillCode = praxisesInfo.getSkill_code();
        skillName = praxisesInfo.getSkill_name();
        sId = praxisInfo.getS_id();
        stem = praxisInfo.getStem();
        imgUrl = praxisInfo.getImg_url();
        answer = praxisInfo.getAnswer();
        userAnswer = praxisInfo.getUseranswer();
        saId = praxisInfo.getSa_id();
        imageUrl = praxisInfo.getImg_url();
        indexText = praxisesInfo.getIndex() + "";
        // The thread only posts a message, so refreshView runs on the looper of the thread that
        // built refreshHandler, which is needed because it touches views.
        new Thread(refreshTask).start();
    }

    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            refreshHandler.sendMessage(refreshHandler.obtainMessage());
        }
    };
    /**
     * A no-argument Handler binds to the looper of the thread that constructs this fragment.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            refreshView();
        }
    };

    /**
     * src 中出现在 dest 里的项写入 out，否则置为空串
     */
    private void markAnswers(String[] src, String[] dest, String[] out) {
        int srcSize = src.length;
        int destSize = dest.length;
        // For each src entry, out gets that entry if it appears anywhere in dest, else an empty
        // string. For example, src {A,B,C} with dest {B} gives {"",B,""}; out must be at least as
        // long as src.
        for (int i = 0; i < srcSize; i++) {
            int count = 0;
            for (int j = 0; j < destSize; j++) {
                if (src[i].equals(dest[j])) {
                    count++;
                }
            }
            if (count == 0)
                out[i] = "";
            else
                out[i] = src[i];
        }
    }

    /**
     * Builds a one-element list with the correct answer under "qanswer", the chosen letter under
     * "answer" and the question ids, wraps it under "answer", and stores it in the session list.
     */
    @SuppressLint("NewApi")
    private void saveAnswer(String answer, int position) {
        List<ArrayMap<String, String>> aList = new ArrayList<ArrayMap<String, String>>();
        ArrayMap<String, String> aMap = new ArrayMap<String, String>();
        aMap.put("qanswer", this.answer);
        aMap.put("answer", answer);
        aMap.put("p_id", pId);
        aMap.put("s_id", sId);
        aMap.put("sa_id", saId);
        aMap.put("skill_code", skillCode);
        aList.add(aMap);
        ArrayMap<String, Object> resultMap = new ArrayMap<String, Object>();
        resultMap.put("answer", aList);
        // Removing and re-adding at the same index replaces the slot without changing the list
        // size; position must already exist in the list, or remove throws.
        session.getAnswerList().remove(position);
        session.getAnswerList().add(position, resultMap);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.answer_template_radio, container,
                false);
        bindViews(view);
        session = AnswerManager.getInstance();
        // Empty placeholders until bindData replaces them.
        praxisesInfo = new PraxisesInfo();
        praxisInfo = new PraxisInfo();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        letters = new String[]{"A", "B", "C", "D", "E", "F"};
    }

    /**
     * 刷新视图
     */
    private void refreshView() {
        // The audio row is shown only when at least one sound entry exists, and then the first URL
        // is kept for playback.
        List<SoundInfo> soundInfos = praxisInfo.getSound_url();
        if (audioLayout != null) {
            if (soundInfos != null && soundInfos.size() > 0) {
                soundUrl = soundInfos.get(0).getUrl();
                audioLayout.setVisibility(View.VISIBLE);
            } else {
                audioLayout.setVisibility(View.GONE);
            }
        }
        List<OptionInfo> options = praxisInfo.getOption();
        // With no options, this returns before the stem, image and numbers are set, so those views
        // keep their previous content.
        if (options == null || options.size() == 0)
            return;
        int size = options.size();
        String[] myAnswer = new String[size];
        String[] rightAnswer;
        for (int i = 0; i < size; i++) {
            OptionInfo info = options.get(i);
            // Only six option slots exist, so a question with more than six options throws here.
            optionRadios.get(i).setText(info.getTag() + "   | " + info.getName());
            optionRadios.get(i).setVisibility(View.VISIBLE);
            // myAnswer starts as the option tags; the review branch overwrites it with positional
            // letters A to F.
            myAnswer[i] = info.getTag();
        }
        // Any mode other than "answerSheet" is review: all options are disabled and marked.
        if (!session.getMode().equals("answerSheet")) {
            String[] answerStr = new String[size];
            rightAnswer = new String[size];
            // Both answers may hold several letters separated by '^' once spaces are removed, e.g.
            // "A ^ C" becomes [A, C]; a null userAnswer or answer throws here.
            String[] userParts = userAnswer.replace(" ", "").split("\\^");
            String[] answerParts = answer.replace(" ", "").split("\\^");
            for (int i = 0; i < size; i++) {
                myAnswer[i] = letters[i];
                optionRadios.get(i).setEnabled(false);
            }
            // After these two calls, rightAnswer[i] and answerStr[i] hold the option's letter if
            // it is in the correct or the user answer, and "" otherwise.
            markAnswers(myAnswer, answerParts, rightAnswer);
            markAnswers(myAnswer, userParts, answerStr);
            for (int i = 0; i < myAnswer.length; i++) {
                optionImages.get(i).setVisibility(View.GONE);
                optionImages.get(i).setVisibility(View.VISIBLE);
                // Correct and chosen gets a right icon and is checked; correct but not chosen gets
                // a right icon unchecked; chosen but wrong gets a wrong icon checked; anything
                // else hides the icon. For example, answer B with user answer C marks B right, C
                // wrong and hides the rest.
                if (myAnswer[i].equals(rightAnswer[i])
                        && rightAnswer[i].equals(answerStr[i])) {
                    optionImages.get(i).setImageResource(R.drawable.icon_right);
                    optionRadios.get(i).setChecked(true);
                } else if (myAnswer[i].equals(rightAnswer[i])) {
                    optionImages.get(i).setImageResource(R.drawable.icon_right);
                    optionRadios.get(i).setChecked(false);
                } else if (myAnswer[i].equals(answerStr[i])) {
                    optionImages.get(i).setImageResource(R.drawable.icon_wrong);
                    optionRadios.get(i).setChecked(true);
                } else {
                    optionImages.get(i).setVisibility(View.INVISIBLE);
                    optionRadios.get(i).setChecked(false);
                }
            }
        }
        templateType.setText(skillName);
        radioTitle.setText(stem);
        // imgUrl must be non-null here; an empty string hides the title image.
        if (!imgUrl.equals("")) {
            titleImage.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(imgUrl, titleImage);
        } else {
            titleImage.setVisibility(View.GONE);
        }
        // The first number comes from the praxis group index and the second from the position
        // given to bindData.
        titleNum1.setText(indexText);
        titleNum2.setText(position + "");
    }

    /**
     * 初始化视图
     *
     * @param view 单选题主视图
     */
    private void bindViews(View view) {
        // Index 0 to 5 in both lists maps to slots 1 to 6 and to the letters A to F.
        optionImages = new ArrayList<ImageView>();
        optionRadios = new ArrayList<RadioButton>();
        templateType = (TextView) view.findViewById(R.id.template_type);
        titleNum1 = (TextView) view.findViewById(R.id.title_num1);
        titleNum2 = (TextView) view.findViewById(R.id.title_num2);
        radioTitle = (AutoSplitTextView) view.findViewById(R.id.radio_title);
        radioGroup = (RadioGroup) view.findViewById(R.id.radio_item);
        titleImage = (ImageView) view.findViewById(R.id.radio_title1);
        optionImage1 = (ImageView) view.findViewById(R.id.radio1_img);
        optionImage2 = (ImageView) view.findViewById(R.id.radio2_img);
        optionImage3 = (ImageView) view.findViewById(R.id.radio3_img);
        optionImage4 = (ImageView) view.findViewById(R.id.radio4_img);
        optionImage5 = (ImageView) view.findViewById(R.id.radio5_img);
        optionImage6 = (ImageView) view.findViewById(R.id.radio6_img);
        optionRadio1 = (RadioButton) view.findViewById(R.id.radio1);
        optionRadio2 = (RadioButton) view.findViewById(R.id.radio2);
        optionRadio3 = (RadioButton) view.findViewById(R.id.radio3);
        optionRadio4 = (RadioButton) view.findViewById(R.id.radio4);
        optionRadio5 = (RadioButton) view.findViewById(R.id.radio5);
        optionRadio6 = (RadioButton) view.findViewById(R.id.radio6);
        audioLayout = (LinearLayout) view.findViewById(R.id.radioBtn);
        optionImages.add(optionImage1);
        optionImages.add(optionImage2);
        optionImages.add(optionImage3);
        optionImages.add(optionImage4);
        optionImages.add(optionImage5);
        optionImages.add(optionImage6);
        optionRadios.add(optionRadio1);
        optionRadios.add(optionRadio2);
        optionRadios.add(optionRadio3);
        optionRadios.add(optionRadio4);
        optionRadios.add(optionRadio5);
        optionRadios.add(optionRadio6);
        AudioClickListener listener = new AudioClickListener();
        audioLayout.setOnClickListener(listener);
        radioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // An id matching none of the six options, such as -1 after the group is
                        // cleared, leaves the answer empty, and in answer-sheet mode that empty
                        // value is saved.
                        String answer = "";
                        if (optionRadio1.getId() == checkedId) {
                            answer = "A";
                        } else if (optionRadio2.getId() == checkedId) {
                            answer = "B";
                        } else if (optionRadio3.getId() == checkedId) {
                            answer = "C";
                        } else if (optionRadio4.getId() == checkedId) {
                            answer = "D";
                        } else if (optionRadio5.getId() == checkedId) {
                            answer = "E";
                        } else if (optionRadio6.getId() == checkedId) {
                            answer = "F";
                        }
                        // Saving only in answer-sheet mode keeps the programmatic setChecked calls
                        // in review mode from writing answers. The slot written is the session's
                        // current index, not this fragment's position.
                        if (session.getMode().equals("answerSheet")) {
                            saveAnswer(answer, session.getCurrentIndex());
                        }
                    }
                });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Audio is rewound whenever the fragment stops, so it does not keep playing off screen.
        resetAudio();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the field after release keeps resetAudio and later taps from using a released
        // player.
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * 播放录音
     */
    private class AudioClickListener implements View.OnClickListener {
        @Override
        public void onClick(View arg0) {
            switch (arg0.getId()) {
                case R.id.radioBtn:
                    if (player != null) {
                        player.release();
                    }
                    // MediaPlayer.create returns null when it cannot open the URI, in which case
                    // the tap plays nothing.
                    player = MediaPlayer
                            .create(context, Uri.parse(soundUrl));
                    if (player == null)
                        break;
                    try {
                        player.prepare();
                    } catch (IllegalStateException | IOException e) {
                        e.printStackTrace();
                    }
                    player.start();
                    break;
            }
        }
    }

    /**
     * 重新设置播放器
     */
    public void resetAudio() {
        // Rewinds and stops the player, then prepares it again; any exception is only printed.
        if (player != null) {
            player.seekTo(0);
            player.stop();
            try {
                player.prepare();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
