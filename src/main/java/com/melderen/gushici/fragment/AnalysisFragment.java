/*
 * Shows one poem's analysis text: newInstance stores it in the arguments, onCreate reads it back,
 * onCreateView cuts trailing site boilerplate and displays it, and checkReadMode applies the saved
 * font size and a day or night colour.
 */
package com.melderen.gushici.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melderen.gushici.R;

public class AnalysisFragment extends BaseFragment {

    private TextView analysisText;
    private String detail;

    /**
     * Create the fragment through this method, since onCreate reads "detail" from the arguments
     * and onCreateView calls contains on it, so a missing value fails with a NullPointerException.
     */
    public static Fragment newInstance(String detail){
        AnalysisFragment fragment =new AnalysisFragment();
        Bundle bundle=new Bundle();
        bundle.putString("detail",detail);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        detail=getArguments().getString("detail");
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_poem_analysis,container,false);

        // Each cut keeps only the text before the first marker, and only when the return marker is
        // also present; the checks run on the already cut text, so "A參考資料：B返回▲" becomes "A" and
        // the later checks fail.
        if(detail.contains("參考資料：") && detail.contains("返回▲")){
            detail=detail.substring(0,detail.indexOf("參考資料："));
        }

        if(detail.contains("本頁內容整理自網") && detail.contains("返回▲")){
            detail=detail.substring(0,detail.indexOf("本頁內容整理自網"));
        }

        if(detail.contains("本站免費發佈僅供學習參考，其觀點不代表本站立場。") && detail.contains("返回▲")){
            detail=detail.substring(0,detail.indexOf("本站免費發佈僅供學習參考，其觀點不代表本站立場。"));
        }

        if(detail.contains("作者：佚名")){
            detail=detail.replace("作者：佚名","");
        }

        // replaceAll reads its first argument as a regular expression; trim then drops whitespace
        // left by the cuts.
        detail=detail.replaceAll("support@poetry-site.example","contact@app-maker.example").trim();

        analysisText=(TextView) view.findViewById(R.id.analysisText);
        analysisText.setText(detail);

        return view;
    }

    @Override
    protected void checkReadMode() {
        super.checkReadMode();
        // Catches a broadcast that arrives after onCreate but before onCreateView, while
        // analysisText is still null.
        try {
            analysisText.setTextSize(mySPEdit.getFontSize());
            if(mySPEdit.getIsDayMode()){
                analysisText.setTextColor(ContextCompat.getColor(getActivity(),R.color.black));
            }else{
                analysisText.setTextColor(ContextCompat.getColor(getActivity(),R.color.gray_text_color));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
