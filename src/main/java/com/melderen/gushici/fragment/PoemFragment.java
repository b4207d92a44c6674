/*
 * Shows a single poem from a serialized PoemBean in the fragment arguments, so instances should
 * come from newInstance, because onCreate reads the "bean" key with no check. onCreateView fills
 * in the title, author line, text and tag links. It shows the fanyi and zhushi toggles only when
 * fanyi HTML exists, and looks up a reading URL in the shared MainActivity.soundList. Every click
 * goes through one onClick switch on view id. The selected flags of the two toggle buttons are the
 * only state initContentText reads to rebuild the poem text, and checkReadMode applies the stored
 * font size and day or night colours to the title and text.
 */
package com.melderen.gushici.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.melderen.gushici.ArticleGridViewActivity;
import com.melderen.gushici.AuthResultActivity;
import com.melderen.gushici.MainActivity;
import com.melderen.gushici.R;
import com.melderen.gushici.ReadActivity;
import com.melderen.gushici.TagsActivity;
import com.melderen.gushici.bean.AnalysisBean;
import com.melderen.gushici.bean.PoemBean;
import com.melderen.gushici.bean.SoundBean;
import com.melderen.gushici.db.DBManager;
import com.melderen.gushici.widget.MyToast;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class PoemFragment extends BaseFragment implements
        View.OnClickListener {
    /**
     * Packs the bean into the arguments Bundle under "bean", which onCreate reads back;
     * putSerializable requires the bean to be Serializable, which the later hand-off to
     * ReadActivity also relies on.
     */
    public static Fragment newInstance(PoemBean bean) {
        Fragment fragment = new PoemFragment();
        Bundle b = new Bundle();
        b.putSerializable("bean", bean);
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * Kept as fields because the click handlers, initTagsText and checkReadMode use them after
     * onCreateView returns.
     */
    private TextView titleText, contentText, tagsText;
    private ImageButton zhushiButton, fanyiButton;
    private PoemBean bean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bean = (PoemBean) getArguments().getSerializable("bean");
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_poem, container, false);
        titleText = (TextView) view.findViewById(R.id.titleText);
        titleText.setText(bean.getTitle());
        TextView authorText = (TextView) view.findViewById(R.id.authorText);
        contentText = (TextView) view.findViewById(R.id.contentText);
        tagsText = (TextView) view.findViewById(R.id.tagsText);
        tagsText.setMovementMethod(new LinkMovementMethod());
        zhushiButton  = (ImageButton) view.findViewById(R.id.zhushiButton);
        fanyiButton  = (ImageButton) view.findViewById(R.id.fanyiButton);
        TextView dictHintText = (TextView) view.findViewById(R.id.dictHintText);

        // Poems with and without an author behave differently. With an author, tapping the text
        // opens ArticleGridViewActivity. Without one, the text is made selectable instead and the
        // dictionary hint is hidden.
        if (!TextUtils.isEmpty(bean.getZuozhe())) {
            // For the literal 佚名 value the label stays plain. Any other name gets a fixed suffix,
            // an underline and a click handler that searches poems by that author.
            if (!"佚名".equals(bean.getZuozhe())) {
                authorText.setText(bean.getChaodai() + "/" +bean.getZuozhe()
                        +"(點擊查看作者簡介)");
                authorText.setOnClickListener(this);
                // setFlags replaces the whole paint flag set, so anti-aliasing has to be turned on
                // again afterwards.
                authorText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                authorText.getPaint().setAntiAlias(true);
            }else{
                authorText.setText(bean.getChaodai() + "/" +bean.getZuozhe());
            }

            authorText.setVisibility(View.VISIBLE);
            contentText.setOnClickListener(this);
            dictHintText.setVisibility(View.VISIBLE);
        } else {
            authorText.setVisibility(View.GONE);
            contentText.setTextIsSelectable(true);
            dictHintText.setVisibility(View.GONE);
        }
        contentText.setText(bean.getGushi());
        if (!TextUtils.isEmpty(bean.getTags())) {
            tagsText.setVisibility(View.VISIBLE);
            initTagsText();
        } else {
            tagsText.setVisibility(View.GONE);
        }

        // The toggles depend on the fanyi HTML because initContentText parses it; starting both
        // unselected makes the first render the plain poem text.
        if(!TextUtils.isEmpty(bean.getFanyi())){
            zhushiButton.setVisibility(View.VISIBLE);
            zhushiButton.setSelected(false);
            zhushiButton.setOnClickListener(this);

            fanyiButton.setVisibility(View.VISIBLE);
            fanyiButton.setSelected(false);
            fanyiButton.setOnClickListener(this);
        }else{
            zhushiButton.setVisibility(View.GONE);
            fanyiButton.setVisibility(View.GONE);
        }

        ImageButton readButton = (ImageButton) view.findViewById(R.id.readButton);
        readButton.setOnClickListener(this);

        // Searches the static sound list for an entry whose title, author and chaodai all equal
        // this poem's. The first match writes its sound URL into the bean, and the read button's
        // visibility and the bean passed to ReadActivity both depend on that URL.
        if(MainActivity.soundList!=null&&MainActivity.soundList.size()>0){
            for(SoundBean soundBean:MainActivity.soundList){
                if(soundBean.getTitle().equals(bean.getTitle())&&
                        soundBean.getAuthor().equals(bean.getZuozhe())&&
                        soundBean.getChaodai().equals(bean.getChaodai())
                        ){
                    bean.setReadUrl(soundBean.getSound());
                    break;
                }
            }
        }

        // If no entry matched, the bean keeps whatever read URL it arrived with.
        if(!TextUtils.isEmpty(bean.getReadUrl())){
            readButton.setVisibility(View.VISIBLE);
        }else{
            readButton.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Builds the tag line as the tag string resource followed by one tappable span per
     * comma-separated tag, each opening TagsActivity with that tag. Entries are trimmed and empty
     * ones skipped, so "a, b" yields a and b joined by a full-width comma.
     */
    private void initTagsText() {
        tagsText.setText(R.string.tag);
        String[] tagArr = bean.getTags().split(",");
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (int i = 0; i < tagArr.length; i++) {
            final String tag = tagArr[i].trim();
            if(TextUtils.isEmpty(tag))
                continue;
            SpannableString spannableString = new SpannableString(tag);
            // Each listener captures its own final tag, so every span launches TagsActivity with
            // its own text.
            View.OnClickListener l = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), TagsActivity.class);
                    Bundle b = new Bundle();
                    b.putString("tag", tag);
                    intent.putExtras(b);
                    getActivity().startActivity(intent);
                }
            };
            // The Clickable spans only receive taps because onCreateView set a LinkMovementMethod
            // on tagsText.
            spannableString.setSpan(new Clickable(l), 0, spannableString.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The true flag makes the size 23 count as dip rather than pixels.
            spannableString.setSpan(new AbsoluteSizeSpan(23, true), 0, spannableString.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.append(spannableString);
            if(i<tagArr.length-1) builder.append("，");
        }
        // Appended rather than set so the label placed by setText above stays in front.
        tagsText.append(builder);
    }

    @Override
    protected void checkReadMode() {
        super.checkReadMode();

        contentText.setTextSize(mySPEdit.getFontSize());
        titleText.setTextSize(mySPEdit.getFontSize());
        if (mySPEdit.getIsDayMode()) {
            titleText.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
            contentText.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
        } else {
            titleText.setTextColor(ContextCompat.getColor(getActivity(), R.color.gray_text_color));
            contentText.setTextColor(ContextCompat.getColor(getActivity(), R.color.gray_text_color));
        }
    }

    @Override
    public void onClick(View v) {
        // Single dispatcher for every listener registered with this. The author and content cases
        // can only fire when an author was present, since only then are those listeners set.
        switch (v.getId()) {
            case R.id.authorText:
                // Searches the database for poems by this author; a null or empty result shows a
                // toast instead of opening AuthResultActivity with the list.
                ArrayList<PoemBean> list = DBManager.getListByAuth(getActivity(), bean.getZuozhe());
                if (list != null && list.size() > 0) {
                    Intent intent = new Intent(getActivity(), AuthResultActivity.class);
                    Bundle b = new Bundle();
                    b.putSerializable("list", list);
                    intent.putExtras(b);
                    getActivity().startActivity(intent);
                } else {
                    MyToast.getInstance().ToastMessage(getActivity(), R.string.no_search_result, Toast.LENGTH_LONG);
                }
                break;
            case R.id.contentText:
                Intent intent = new Intent(getActivity(), ArticleGridViewActivity.class);
                Bundle b = new Bundle();
                // The poem text is trimmed before being passed under "poem".
                b.putString("poem", bean.getGushi().trim());
                intent.putExtras(b);
                getActivity().startActivity(intent);
                break;
            case R.id.zhushiButton:
                initZhushiClickEvent();
                break;
            case R.id.fanyiButton:
                initFanyiClickEvent();
                break;
            case R.id.readButton:
                Intent readintent = new Intent(getActivity(), ReadActivity.class);
                Bundle b0 = new Bundle();
                // Sends the whole bean, including any read URL filled in from the sound list in
                // onCreateView.
                b0.putSerializable("bean", bean);
                readintent.putExtras(b0);
                getActivity().startActivity(readintent);
                break;
        }
    }

    /**
     * Flips the fanyi toggle and rebuilds the text. The zhushi toggle is independent, so both can
     * be on at once.
     */
    private void initFanyiClickEvent(){
        if(fanyiButton.isSelected()){
            fanyiButton.setSelected(false);
        }else{
            fanyiButton.setSelected(true);
        }
        initContentText();
    }

    private void initZhushiClickEvent(){
        if(zhushiButton.isSelected()){
            zhushiButton.setSelected(false);
        }else{
            zhushiButton.setSelected(true);
        }
        initContentText();
    }

    /**
     * Rebuilds the text from the fanyi HTML when either toggle is on, otherwise restores the plain
     * poem text. It is only reached through the toggles, which are wired only when that HTML is
     * non-empty. Each p element yields one block: its text without spans, then, if selected, its
     * fanyi line in the zongse colour and its zhushi line in the blue colour followed by a blank
     * line.
     */
    private void initContentText() {
        if (fanyiButton.isSelected() || zhushiButton.isSelected()){
            contentText.setText("");
            AnalysisBean analysisBean;
            Document document = Jsoup.parse(bean.getFanyi());
            Elements elements = document.getElementsByTag("p");
            SpannableStringBuilder builder = new SpannableStringBuilder();
            for (int i = 0; i < elements.size(); i++) {
                Element element = elements.get(i);
                Elements spanElements = element.getElementsByTag("span");
                // Detaching the spans from the parsed tree makes element.html() below return only
                // the poem line. The removed span objects still give their own html for the
                // analysis text.
                spanElements.remove();
                // Both fields start empty, so a paragraph with no spans, or with more than two,
                // yields empty analysis lines.
                analysisBean = new AnalysisBean();
                analysisBean.setFanyi("");
                analysisBean.setZhushi("");
                // With one span, its trimmed style attribute decides its role: exactly
                // color:#993300; means fanyi, any other style means zhushi.
                if (spanElements != null && spanElements.size() == 1) {
                    Element span = spanElements.first();
                    if ("color:#993300;".equals(span.attr("style").trim())) {
                        analysisBean.setFanyi(Html.fromHtml(span.html()).toString());
                        analysisBean.setZhushi("");
                    } else {
                        analysisBean.setFanyi("");
                        analysisBean.setZhushi(Html.fromHtml(span.html()).toString());
                    }
                } else if (spanElements != null && spanElements.size() == 2) {
                    Element span = spanElements.first();
                    if ("color:#993300;".equals(span.attr("style").trim())) {
                        analysisBean.setFanyi(Html.fromHtml(span.html()).toString());
                    } else {
                        analysisBean.setZhushi(Html.fromHtml(span.html()).toString());
                    }
                    Element span2 = spanElements.get(1);
                    if ("color:#993300;".equals(span2.attr("style").trim())) {
                        analysisBean.setFanyi(Html.fromHtml(span2.html()).toString());
                    } else {
                        analysisBean.setZhushi(Html.fromHtml(span2.html()).toString());
                    }
                }
                // Html.fromHtml turns the remaining markup and entities into plain text before the
                // line break is added.
                SpannableString gushiSS = new SpannableString(Html.fromHtml(
                        element.html()).toString() + "\n");
                builder.append(gushiSS);

                if (fanyiButton.isSelected()) {
                    SpannableString fanyiSS = new SpannableString(analysisBean.getFanyi() + "\n");
                    fanyiSS.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(),
                            R.color.zongse)), 0, fanyiSS.length(),
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    builder.append(fanyiSS);
                }

                if (zhushiButton.isSelected()) {
                    SpannableString zhushiSS = new SpannableString(analysisBean.getZhushi() + "\n\n");
                    zhushiSS.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(),
                            R.color.blue_color)), 0, zhushiSS.length(),
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    builder.append(zhushiSS);
                }
            }

            // Appended after clearing with setText("") so only the rebuilt blocks remain.
            contentText.append(builder);
        } else {
            // With both toggles off, the original poem string is shown again unchanged.
            contentText.setText(bean.getGushi());
        }
    }
    
}
