/*
 * Shows one line of text as a fill-in-the-blank exercise, with each answer word marked in square
 * brackets. updateData swaps those words for numbered markers and highlights them red.
 * setGridHints fills a grid with the answer words mixed with extra words; the learner taps words
 * to number them for blanks, and the answer button scores them. updateData must run before
 * setGridHints, which reads lineSub and the blank count that showBlanks sets.
 */
package com.lorrezo.view.cell;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrezo.R;
import com.lorrezo.dto.TextTrackImpl$Line;
import com.lorrezo.listener.OnDialogControlListener;
import com.lorrezo.utils.KunKunUtils;
import com.lorrezo.utils.StringUtil;
import com.lorrezo.utils.ui.TextViewWordOnTab;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PracticeGrammarView extends LinearLayout
{
    public TextViewWordOnTab txtSub;
    TextView txtPoint;
    public Button btnAnswer;
    TextTrackImpl$Line lineSub;
    /**
     * Number of bracket pairs counted by the last showBlanks. A value of 0 hides the grid and
     * answer button and makes setGridHints return early; it also caps how many grid words can be
     * picked.
     */
    int numMaxBlank = 0;
    private LinearLayout llItemView;
    protected OnDialogControlListener listener;
    private Button btnRepeat;
    private Button btnClose;
    private TextView txtResult;
    private TextView txtTitle;
    PracticeGrammarView$ImageAdapter adapter;
    private GridView gvWords;

    /**
     * Extra words stop once the grid holds this many, but the answer words are added first without
     * this check.
     */
    private static final int MAX_NUM_WORDS_GRID = 8;

    public static final int NOT_CHOOSE_WORD_ANYMORE = 1;

    /**
     * For index 3 this gives "__3__".
     */
    protected static String makeBlankMarker(int index) {
        return "__" + index + "__";
    }

    /**
     * Highlight text between a pair of "[" "]"
     * @param txtView
     * @param colour
     */
    public static void showHighlightBlanks(TextView txtView, int colour) {
        // Colours each "[...]" span including both brackets, hence indexEnd + 1; each "[" is
        // expected to have a "]" after it.
        String text = txtView.getText().toString();

        Spannable spannable = new SpannableString(text);
        int indexEnd;
        for (int indexStart = text.indexOf("["); indexStart != -1; indexStart = text.indexOf("[", indexEnd))
        {
            // Find the matching closing bracket
            indexEnd = text.indexOf("]", indexStart);
            spannable.setSpan(new ForegroundColorSpan(colour), indexStart, indexEnd + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        txtView.setText(spannable);
    }

    /**
     * For "I [am] a [cat]" this returns ["1.am", "2.cat"], the same "n.word" form a grid entry
     * takes once picked for blank n, so the two compare directly.
     */
    public static List<String> getRightAnswers(String text) {
        List<String> answers = new ArrayList<String>();

        int indexStart = text.indexOf("[");
        int indexEnd;
        for (int i = 1; indexStart != -1; i++, indexStart = text.indexOf("[", indexEnd))
        {
            // Find the matching closing bracket
            indexEnd = text.indexOf("]", indexStart);
            answers.add(i + "." + text.substring(indexStart + 1, indexEnd));
        }
        return answers;
    }

    /**
     * Same scan without numbering: "I [am] a [cat]" gives ["am", "cat"].
     */
    public static List<String> getVocaFromText(String text) {
        List<String> answers = new ArrayList<String>();

        int indexEnd;
        for (int indexStart = text.indexOf("["); indexStart != -1; indexStart = text.indexOf("[", indexEnd))
        {
            // Find the matching closing bracket
            indexEnd = text.indexOf("]", indexStart);
            answers.add(text.substring(indexStart + 1, indexEnd));
        }
        return answers;
    }

    public PracticeGrammarView(Context context) {
        super(context);
        initView(context);
    }

    public PracticeGrammarView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater mInflater = (LayoutInflater)  context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With this as root, the layout is attached to this view and inflate returns this, so the
        // cast to LinearLayout holds.
        llItemView = (LinearLayout) mInflater.inflate(R.layout.practice_grammar_slide, this);

        txtTitle = (TextView) llItemView.findViewById(R.id.txtTitle);
        txtSub = (TextViewWordOnTab) llItemView.findViewById(R.id.txtSub);
        txtResult = (TextView) llItemView.findViewById(R.id.txtResult);
        txtPoint = (TextView) llItemView.findViewById(R.id.txtPoint);
        gvWords = (GridView) llItemView.findViewById(R.id.gvWords);

        // REPEAT
        btnRepeat = (Button) llItemView.findViewById(R.id.btnRepeat);
        KunKunUtils.setColorButtonOval(btnRepeat, getContext().getResources().getColor(R.color.PinkRed));
        btnRepeat.setOnClickListener(new PracticeGrammarView$1(this));

        // ANSWERS
        btnAnswer = (Button) llItemView.findViewById(R.id.btnAnswer);
        KunKunUtils.setColorButtonOval(btnAnswer, getContext().getResources().getColor(R.color.SpringGreen));
        btnAnswer.setOnClickListener(new PracticeGrammarView$2(this));

        // CLOSE
        btnClose = (Button) llItemView.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new PracticeGrammarView$3(this));
    }

    private void updateText(String text) {
    }


    private String tempText;

    /**
     * Fill the hint grid with the correct words plus shuffled extra words.
     *
     * @param wordsTarget  Candidate words for the grid
     */
    public void setGridHints(List<String> wordsTarget)
    {
        if (numMaxBlank == 0) {
            return;
        }

        List<String> words = new ArrayList<String>();

        // Put the correct words in the grid
        words.addAll(getVocaFromText(lineSub.text));

        // Fill up with shuffled extra words
        long seed = System.nanoTime();
        // Collections.shuffle reorders the caller's list in place before extra words are taken
        // from its front.
        Collections.shuffle(wordsTarget, new Random(seed));
        // Skips words already present; with 2 answer words, up to 6 extra words are taken.
        for (int i = 0; i < wordsTarget.size() && words.size() < MAX_NUM_WORDS_GRID; i++) {
            if (!words.contains(wordsTarget.get(i)))
                words.add(wordsTarget.get(i));
        }

        seed = System.nanoTime();
        // Shuffled again so the answer words, added first, do not always lead the grid.
        Collections.shuffle(words, new Random(seed));

        // A fresh adapter means numChosen starts at 0 for each line.
        adapter = new PracticeGrammarView$ImageAdapter(this, getContext(), words);

        gvWords.setAdapter(adapter);
    }

    /**
     * Replace the word inside each "[xxx]" by a numbered marker __1__ ... __n__
     * and count the blanks.
     * @param text   text with words put in [...]
     * @return  text after process
     */
    public String showBlanks(String text) {
        if (StringUtil.isNullOrEmpty(text)) return "";

        int indexStart = text.indexOf("[");
        numMaxBlank = 0;

        int indexEnd;
        while (indexStart != -1)
        {
            // Find the matching closing bracket
            indexEnd = text.indexOf("]", indexStart);

            // Only the tail from the "[" is searched, and it starts with the bracketed word, so
            // replaceFirst hits that word; quoting keeps regex characters literal. For example, "I
            // [am] a [cat]" becomes "I [__1__] a [__2__]" with numMaxBlank 2.
            text = text.substring(0, indexStart) + text.substring(indexStart).replaceFirst(Pattern.quote(text.substring(indexStart + 1, indexEnd)), Matcher.quoteReplacement(makeBlankMarker(numMaxBlank + 1)));

            // indexEnd is stale once the replacement changes the length, so the "]" is found again
            // before looking for the next "[".
            indexStart = text.indexOf("[", text.indexOf("]", indexStart));
            numMaxBlank++;
        }

        return text;
    }

    /**
     * Prefix the word inside each "[xxx]" with its blank number, e.g. "[1.xxx]".
     * @param text   text with words put in [...]
     * @return  text after process
     */
    public String showAnswers(String text) {
        if (StringUtil.isNullOrEmpty(text)) return "";

        int indexStart = text.indexOf("[");

        int numIndex = 1;
        int indexEnd;
        while (indexStart != -1)
        {
            // Find the matching closing bracket
            indexEnd = text.indexOf("]", indexStart);

            // Same replacement as in showBlanks but with the word prefixed by its number: "I [am]
            // a [cat]" becomes "I [1.am] a [2.cat]".
            text = text.substring(0, indexStart) + text.substring(indexStart).replaceFirst(Pattern.quote(text.substring(indexStart + 1, indexEnd)), Matcher.quoteReplacement(numIndex + "." + text.substring(indexStart + 1, indexEnd)));

            indexStart = text.indexOf("[", text.indexOf("]", indexStart));
            numIndex++;
        }

        return text;
    }

    /**
     * Set data for list sub
     */
    public void updateData(TextTrackImpl$Line sub) {
        lineSub = sub;
        tempText = sub.text;

        // showBlanks sets numMaxBlank, so it must run before the check below.
        txtSub.setText(showBlanks(tempText));
        txtTitle.setVisibility(View.VISIBLE);
        gvWords.setVisibility(View.VISIBLE);
        btnAnswer.setVisibility(View.VISIBLE);

        if (numMaxBlank == 0) {
            txtTitle.setVisibility(View.GONE);
            gvWords.setVisibility(View.GONE);
            btnAnswer.setVisibility(View.GONE);
        }

        // Runs after setText because it reads and re-sets the view's current text.
        showHighlightBlanks(txtSub, Color.RED);
        txtResult.setVisibility(View.GONE);
        txtPoint.setVisibility(View.GONE);
    }

    /**
     * Must be set before the repeat or close button is clicked, since their handlers call listener
     * directly.
     */
    public void setListener(OnDialogControlListener lineWordTrackListener)
    {
        this.listener = lineWordTrackListener;
    }

}
