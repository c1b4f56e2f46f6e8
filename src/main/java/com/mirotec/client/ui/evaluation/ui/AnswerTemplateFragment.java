/*
 * Shows one fill-in-the-blank question with up to six blank rows, plays its audio clip and records
 * what the user types into the blanks. bindPraxises copies fields from the first question of a
 * set, then starts a thread that posts a message to refreshHandler, whose handleMessage calls
 * showContent to fill the views. onCreateView must run before bindPraxises, because showContent
 * uses the views, answerItems and dataManager that onCreateView sets up. In "answerSheet" mode,
 * each text change in a focused blank updates answerItems and, through joinAnswers and saveAnswer,
 * replaces the entry at the manager's current index. In any other mode, showContent lists the
 * standard answers, marks each blank right or wrong and disables editing, while onStop and
 * onDestroy stop and release the audio player.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.evaluation.AnswerManager;
import com.mirotec.client.ui.evaluation.store.EvaluationStore;
import com.mirotec.client.ui.evaluation.object.PraxisInfo;
import com.mirotec.client.ui.evaluation.object.PraxisesInfo;
import com.mirotec.client.ui.evaluation.object.SoundInfo;
import com.mirotec.client.ui.evaluation.widget.AutoSplitTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
* @Description: 填空题模板
*/
public class AnswerTemplateFragment extends Fragment {

    //音频播放按钮
    LinearLayout soundButtonLayout;
    //试题类型
    TextView typeText;
    //试题序号
    TextView indexText;
    //试题本套试题总数
    TextView countText;
    //试题题干文字
    AutoSplitTextView titleText;
    //试题答案文字解析
    AutoSplitTextView answerText;
    //试题题干图片
    ImageView titleImage;
    //试题答案图片
    ImageView answerImage1;
    ImageView answerImage2;
    ImageView answerImage3;
    ImageView answerImage4;
    ImageView answerImage5;
    ImageView answerImage6;
    //试题答案输入框
    EditText answerEdit1;
    EditText answerEdit2;
    EditText answerEdit3;
    EditText answerEdit4;
    EditText answerEdit5;
    EditText answerEdit6;
    //试题ImageView列表
    List<ImageView> answerImages;
    //输入框列表
    List<EditText> answerEdits;
    //试题答案布局
    RelativeLayout answerLayout1;
    RelativeLayout answerLayout2;
    RelativeLayout answerLayout3;
    RelativeLayout answerLayout4;
    RelativeLayout answerLayout5;
    RelativeLayout answerLayout6;

    private List<RelativeLayout> answerLayouts;

    //多媒体文件
    private MediaPlayer mediaPlayer;
    //站内音频路径
    private String soundUrl;
    //站内图片路径
    private String imageUrl;
    //上下文对象
    private Context context;
    //答案数据储存器
    private AnswerManager dataManager;
    //试卷ID
    private String paperId;
    //试题序号
    private String index;
    //试题数据
    private PraxisInfo praxisInfo;
    //本套试题数据
    private PraxisesInfo praxisesInfo;
    //试题类型
    private String skillCode;
    //试题名称
    private String skillName;
    //试题ID
    private String sId;
    //题干
    private String stem;
    //图片路径
    private String titleImageUrl = "";
    //答案
    private String answer;
    //本套题目的总数
    private int position;
    //填空题答案
    private String userAnswer;
    //填空答案
    private String[] inputAnswers;
    //填空题标号
    private int currentIndex = 0;
    //试题答案ID
    private String saId;
    //填空题的属性
    private String answerCount;
    //单题集数据存贮
    private EvaluationStore answerStore;

    private List<AnswerItem> answerItems;

    /**
     * @Title: bindPraxises
     * @Description:接收试题数据并刷新视图
     */
    @SuppressLint("NewApi")
    public void bindPraxises(PraxisesInfo info, int position, Context context, int indext) {
        // praxisesInfo is replaced before the empty check, so an empty or null list leaves the new
        // set stored but every other field from the previous binding, and no refresh is posted.
        praxisesInfo = info;
        List<PraxisInfo> dataSource = praxisesInfo.getPraxis();
        if (dataSource == null || dataSource.size() == 0) return;
        // Only the first question of the set is shown; any further entries in the list are
        // ignored.
        praxisInfo = dataSource.get(0);
        // This value ends up in countText as the total number of questions in the set, not as this
        // question's position.
        this.position = position;
        this.context = context;
        answerStore = EvaluationStore.getInstance(this.context);
        //试卷ID
        paperId = praxisesInfo.getP_id();
        //试题题型
        skillCode = praxisesInfo.getSkill_code();
        //试题标题
        skillName = praxisesInfo.getSkill_name();
        //试题id
        sId = praxisInfo.getS_id();
        //题干
        stem = praxisInfo.getStem();
        //图片url
        titleImageUrl = praxisInfo.getImg_url();
        //填空题的答案
        answer = praxisInfo.getAnswer();
        //填空题的选择答案
        userAnswer = praxisInfo.getUseranswer();
        //答案ID
        saId = praxisInfo.getSa_id();
        //站内图片路径
        imageUrl = praxisInfo.getImg_url();
        //试题序号
        index = "" + praxisesInfo.getIndex();
        //填空题的填空数
        answerCount = "" + praxisInfo.getAnswerCount();
        //更新UI
        new Thread(refreshRunnable).start();
    }

    /**
     * @Title: showContent
     * @Description:更新视图
     */
    private void showContent() {
        //是否有语音解析
        List<SoundInfo> soundInfos = praxisInfo.getSound_url();
        // Only the first sound entry is played; with no entries the button is hidden and soundUrl
        // keeps whatever an earlier binding set.
        if (soundInfos != null && soundInfos.size() > 0) {
            //获取站内问题语音路径
            soundUrl = soundInfos.get(0).getUrl();
            //展现播放按钮
            soundButtonLayout.setVisibility(LinearLayout.VISIBLE);
        } else {
            //隐藏播放按钮
            soundButtonLayout.setVisibility(LinearLayout.GONE);
        }
        //转换为int类型
        int intAnswerCount = Integer.parseInt(answerCount);
        //填空题答案数组
        inputAnswers = new String[intAnswerCount];
        //避免错位，全部显示
        for (int i = 0; i < intAnswerCount; i++) {
            // The blank count must lie between 0 and 6, because only six layouts, icons and edit
            // fields exist and get(i) throws for a seventh; a non-numeric answerCount makes
            // parseInt throw before this point.
            answerLayouts.get(i).setVisibility(RelativeLayout.VISIBLE);
        }
        // The items are rebuilt whenever their number differs from the blank count. The list is
        // created empty in onCreateView, so the first run always builds them.
        if (answerItems.size() != intAnswerCount) {
            // A fresh list drops every answer held by the old items; item i matches the
            // currentIndex value i that the focus listener of the i-th edit field sets.
            answerItems = new ArrayList<AnswerItem>();
            for (int i = 0; i < intAnswerCount; i++) {
                AnswerItem answerItem = new AnswerItem();
                answerItem.setIndex(i);
                answerItems.add(answerItem);
            }
        }
        //判断是否有答案页右数据
        if (dataManager.getMode().equals("answerSheet")) {
            //隐藏解析文字
            answerText.setVisibility(AutoSplitTextView.GONE);
        } else {
            //标准答案数组
            String[] standardAnswer = new String[intAnswerCount];
            //正确答案数组
            String[] differentRigthAnswer = new String[intAnswerCount];
            //用户答案数组
            String[] differentUseAnswer = new String[intAnswerCount];

            // Both strings must be non-null in review mode. Removing all spaces also removes
            // spaces inside an answer, so "ice cream" is compared as "icecream".
            userAnswer = userAnswer.replace(" ", "");
            answer = answer.replace(" ", "");
            //分割用户的答案
            String[] content = userAnswer.split("\\" + "^");
            //分割后的答案
            String[] slip = answer.split("\\" + "^");
            //创建数组，用于生成标准答案
            String[] order = new String[]{"(1)", "(2)", "(3)", "(4)", "(5)", "(6)"};
            // Example with answer "cat^dog", userAnswer "cat" and two blanks: slip is
            // {"cat","dog"} and content is {"cat"}, so standardAnswer becomes {"(1)cat","(2)dog"}
            // and differentUseAnswer becomes {"cat",""}. String.split drops trailing empty parts,
            // so "cat^" also yields only {"cat"}, which is why the length check pads with "". slip
            // needs at least one part per blank, or slip[i] throws.
            for (int i = 0; i < intAnswerCount; i++) {
                //将标号和答案合为一个元素
                standardAnswer[i] = order[i] + slip[i];
                //避免出现错去答案的数组下界
                if (i < content.length) {
                    //用户答案
                    differentUseAnswer[i] = content[i];
                } else {
                    //有错则赋值为空字符串
                    differentUseAnswer[i] = "";
                }
            }
            //展开答案解析文字
            answerText.setVisibility(AutoSplitTextView.VISIBLE);
            //答案解析赋值
            answerText.setText("正确答案：" + "\n");
            //循环展示答案
            for (int i = 0; i < intAnswerCount; i++) {
                //先隐藏对错图片
                answerImages.get(i).setVisibility(ImageView.GONE);
                //展示对错图片
                answerImages.get(i).setVisibility(ImageView.VISIBLE);
                //打印答案
                String answer = standardAnswer[i].toString() + "\n";
                // With the example above, the text reads the heading, then "(1)cat", then
                // "(2)dog", each on its own line.
                answerText.append(answer);
                // The comparison is exact and case-sensitive after spaces are removed. In the
                // example, blank 1 gets the right icon and blank 2 gets the wrong icon, because
                // "dog" differs from "".
                if (slip[i].equals(differentUseAnswer[i])) {
                    answerImages.get(i).setImageResource(R.drawable.icon_right);
                } else {
                    answerImages.get(i).setImageResource(R.drawable.icon_wrong);
                }
                //填空内容
                answerEdits.get(i).setText(differentUseAnswer[i]);
                // setText can still reach answerWatcher if this field was focused earlier, but the
                // watcher saves only in answerSheet mode, so nothing is stored from this branch;
                // disabling the field stops further typing.
                answerEdits.get(i).setEnabled(false);
            }
        }
        //填空题的类型
        typeText.setText(skillName);
        //页面标题
        titleText.setText(stem);
        //图片url
        if (!titleImageUrl.equals("")) {
            // The image is loaded only for a non-empty URL; getImg_url must not return null, or
            // equals above throws.
            titleImage.setVisibility(ImageView.VISIBLE);
            ImageLoader.getInstance().displayImage(titleImageUrl, titleImage);

        }
        //试题序号
        indexText.setText(index);
        //本套题目的总题数
        countText.setText(String.valueOf(position));
    }

    /**
     * @Title: saveAnswer
     * @Description: 将答案封装好到全局变量
     */
    @SuppressLint("NewApi")
    private void saveAnswer(String answer, int index) {
        // The manager's entry is shaped as a map whose "answer" key holds a one-element list
        // containing the field map built below.
        List<Map<String, String>> answerList = new ArrayList<Map<String, String>>();
        Map<String, String> answerMap = new ArrayMap<String, String>();
        //设置正确答案
        answerMap.put("qanswer", this.answer);
        //设置用户的答案
        answerMap.put("answer", answer);
        //设置试卷ID
        answerMap.put("p_id", paperId);
        //设置试题ID
        answerMap.put("s_id", sId);
        //设置答案ID
        answerMap.put("sa_id", saId);
        //设置试题类型
        answerMap.put("skill_code", skillCode);
        // Example: typing "cat" then "d" in two blanks gives {"answer": [{"qanswer": correct
        // string, "answer": "cat^d", "p_id", "s_id", "sa_id", "skill_code"}]}.
        answerList.add(answerMap);
        ArrayMap<String, Object> tmpMap = new ArrayMap<String, Object>();
        // remove(int) removes by position, and add at the same index keeps the list size
        // unchanged; the manager's list must already hold an entry at index, or remove throws.
        tmpMap.put("answer", answerList);
        //清除旧答案
        dataManager.getAnswerList().remove(index);
        //给答案管理器添加新答案
        dataManager.getAnswerList().add(index, tmpMap);
    }

    /**
     * @Title: onCreateView
     * @Description: 获取布局的试图对象
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The placeholder objects and the empty answerItems are set here, so a bindPraxises call
        // made before this point would have its data replaced, and the empty list makes the first
        // showContent build the items.
        View view = inflater.inflate(R.layout.answer_template_pack, container, false);
        initViews(view);
        dataManager = AnswerManager.getInstance();
        praxisesInfo = new PraxisesInfo();
        praxisInfo = new PraxisInfo();
        answerItems = new ArrayList<AnswerItem>();
        return view;
    }

    /**
     * All three lists are filled in blank order, so index i in each of them refers to the same row
     * of the layout.
     */
    private void initViews(View view) {
        answerImages = new ArrayList<ImageView>();
        answerLayouts = new ArrayList<RelativeLayout>();
        answerEdits = new ArrayList<EditText>();
        //试题类型
        typeText = (TextView) view.findViewById(R.id.template_pank_type);
        //试题序号
        indexText = (TextView) view.findViewById(R.id.pank_title_num1);
        //试题本套试题总数
        countText = (TextView) view.findViewById(R.id.pank_title_num2);
        //试题答案文字解析
        answerText = (AutoSplitTextView) view.findViewById(R.id.showAnswer);
        //试题题干文字
        titleText = (AutoSplitTextView) view.findViewById(R.id.pank_title);
        //播放按钮
        soundButtonLayout = (LinearLayout) view.findViewById(R.id.pankBtn);
        //试题图片展示
        titleImage = (ImageView) view.findViewById(R.id.pank_title1);
        //试题答案填空框
        answerImage1 = (ImageView) view.findViewById(R.id.pank1_img);
        answerImage2 = (ImageView) view.findViewById(R.id.pank2_img);
        answerImage3 = (ImageView) view.findViewById(R.id.pank3_img);
        answerImage4 = (ImageView) view.findViewById(R.id.pank4_img);
        answerImage5 = (ImageView) view.findViewById(R.id.pank5_img);
        answerImage6 = (ImageView) view.findViewById(R.id.pank6_img);
        //试题答案输入框
        answerEdit1 = (EditText) view.findViewById(R.id.pank_answer1);
        answerEdit2 = (EditText) view.findViewById(R.id.pank_answer2);
        answerEdit3 = (EditText) view.findViewById(R.id.pank_answer3);
        answerEdit4 = (EditText) view.findViewById(R.id.pank_answer4);
        answerEdit5 = (EditText) view.findViewById(R.id.pank_answer5);
        answerEdit6 = (EditText) view.findViewById(R.id.pank_answer6);
        //试题答案布局
        answerLayout1 = (RelativeLayout) view.findViewById(R.id.pank1_layout);
        answerLayout2 = (RelativeLayout) view.findViewById(R.id.pank2_layout);
        answerLayout3 = (RelativeLayout) view.findViewById(R.id.pank3_layout);
        answerLayout4 = (RelativeLayout) view.findViewById(R.id.pank4_layout);
        answerLayout5 = (RelativeLayout) view.findViewById(R.id.pank5_layout);
        answerLayout6 = (RelativeLayout) view.findViewById(R.id.pank6_layout);
        //试题现实的ImageView
        answerImages.add(answerImage1);
        answerImages.add(answerImage2);
        answerImages.add(answerImage3);
        answerImages.add(answerImage4);
        answerImages.add(answerImage5);
        answerImages.add(answerImage6);
        //答案输入框
        answerEdits.add(answerEdit1);
        answerEdits.add(answerEdit2);
        answerEdits.add(answerEdit3);
        answerEdits.add(answerEdit4);
        answerEdits.add(answerEdit5);
        answerEdits.add(answerEdit6);
        //填空题的显示框
        answerLayouts.add(answerLayout1);
        answerLayouts.add(answerLayout2);
        answerLayouts.add(answerLayout3);
        answerLayouts.add(answerLayout4);
        answerLayouts.add(answerLayout5);
        answerLayouts.add(answerLayout6);
        //隐藏ImageView
        hideAllImages();
        soundButtonLayout.setOnClickListener(new PlayButtonListener());
        // Each focus gain points currentIndex at this blank and registers answerWatcher on the
        // field again; repeated registrations rerun the same update with the same text, so the
        // stored result is unchanged.
        answerEdit1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    currentIndex = 0;
                    answerEdit1.addTextChangedListener(answerWatcher);
                }
            }
        });
        answerEdit2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    currentIndex = 1;
                    answerEdit2.addTextChangedListener(answerWatcher);
                }
            }
        });
        answerEdit3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    currentIndex = 2;
                    answerEdit3.addTextChangedListener(answerWatcher);
                }
            }
        });
        answerEdit4.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    currentIndex = 3;
                    answerEdit4.addTextChangedListener(answerWatcher);
                }
            }
        });
        answerEdit5.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    currentIndex = 4;
                    answerEdit5.addTextChangedListener(answerWatcher);
                }
            }
        });
        answerEdit6.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    currentIndex = 5;
                    answerEdit6.addTextChangedListener(answerWatcher);
                }
            }
        });
    }

    /**
     * @Title: PlayButtonListener
     * @Description: 实现OnClickListener接口
     */
    private class PlayButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The listener is only attached to the play button, so only the pankBtn case does any
            // work.
            switch (v.getId()) {
                case R.id.pankBtn:
                    //通过上下文件和语音播放地址创建多媒体文件
                    if (mediaPlayer != null) {
                        // The previous player is released before a new one is created, so each
                        // click restarts the clip from the beginning with a single player alive.
                        mediaPlayer.release();
                    }
                    // MediaPlayer.create returns null when the source cannot be opened, which ends
                    // the click without playing; soundUrl must be set, which happens whenever the
                    // button is visible.
                    mediaPlayer = MediaPlayer.create(context, Uri.parse(soundUrl));
                    if (mediaPlayer == null) {
                        break;
                    }
                    // Any exception from prepare is only printed, and start runs regardless.
                    try {
                        //准备播放
                        mediaPlayer.prepare();
                    } catch (IllegalStateException | IOException e) {
                        e.printStackTrace();
                    }
                    //播放语音
                    mediaPlayer.start();
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * @Title: refreshRunnable
     * @Description: 在子线程中执行，通知刷新UI
     */
    private Runnable refreshRunnable = new Runnable() {
        // The thread only posts a message and ends, so bindPraxises returns before any view
        // changes, and the view work happens later in refreshHandler.
        @Override
        public void run() {
            //向UI线程发送消息，刷新UI
            refreshHandler.sendMessage(refreshHandler.obtainMessage());
        }
    };

    /**
     * @Title: refreshHandler
     * @Description: 在UI线程中刷新UI
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The no-argument Handler delivers messages on the Looper of the thread that
            // constructed the fragment, so showContent touches views only when that thread is the
            // main thread; any message triggers a full refresh.
            super.handleMessage(msg);
            showContent();
        }
    };

    /**
     * @Title: onStop
     * @Description: 重写Fragment停止方法
     */
    @Override
    public void onStop() {
        super.onStop();
        // Stopping rewinds the clip but keeps the player for reuse; only onDestroy releases it.
        stopPlayback();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Setting the field to null after release makes a later stopPlayback return early instead
        // of touching a released player.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * @Title: stopPlayback
     * @Description: 停止播放语音
     */
    public void stopPlayback() {
        System.out.println("=pank==" + "停止播放=====");
        // Before the first click there is no player, so nothing needs stopping.
        if (mediaPlayer == null) {
            return;
        }
        System.out.println("=pank==" + "停止播放=====");
        // stop moves the player into the Stopped state, and prepare brings it back to Prepared so
        // it can be started again.
        mediaPlayer.seekTo(0);
        mediaPlayer.stop();
        try {
            mediaPlayer.prepare();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private TextWatcher answerWatcher = new TextWatcher() {

        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // s holds the whole current text of the field, so the item always stores the full
            // blank content. Example: blanks "cat" and empty, then typing "d" in blank 2 saves
            // "cat^d" at the manager's current index.
            answerItems.get(currentIndex).setAnswer(s.toString());
            inputAnswers[currentIndex] = s.toString();
            //判断是否是答案页过来的视试题
            if (dataManager.getMode().equals("answerSheet")) {
                //保存答案
                saveAnswer(joinAnswers(answerItems), dataManager.getCurrentIndex());
            }
        }
    };

    /**
     * 作为答案
     */
    class AnswerItem {
        /**
         * Holds the text of one blank; it stays null until the user types into that blank, and
         * joinAnswers maps null to "".
         */
        private String answer;
        private int index;

        public void setIndex(int index) {
            this.index = index;
        }

        public String getAnswer() {
            return answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }
    }

    /**
     * @Description: 隐藏所有的ImageView对象
     */
    private void hideAllImages() {
        // Icons are hidden once here; showContent makes the icons of active blanks visible again
        // in review mode.
        for (int i = 0; i < answerImages.size(); i++) {
            answerImages.get(i).setVisibility(ImageView.GONE);
        }
    }

    /**
     * Joins the items with "^", the same separator showContent splits on. Example: "cat", null,
     * "dog" gives "cat^^dog", and an empty list gives "".
     */
    private String joinAnswers(List<AnswerItem> items) {
        String anwers = "";
        for (int i = 0; i < items.size(); i++) {
            String part = items.get(i).getAnswer() == null ? "" : items.get(i).getAnswer();
            if (i == 0) {
                anwers = part;
            } else {
                anwers += "^" + part;
            }
        }
        return anwers;
    }
}
