/*
 * Base for the app's fragments: it loads the shared MySPEdit settings object and registers a
 * receiver that calls the checkReadMode hook. It also opens a character in an external dictionary
 * app, with a dialog leading to the app market if that fails. It provides a span for clickable
 * blue text and a punctuation check delegated to CharUtil.
 */
package com.melderen.gushici.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Toast;

import com.melderen.gushici.R;
import com.melderen.gushici.db.MySPEdit;
import com.melderen.gushici.utils.CharUtil;
import com.trello.rxlifecycle2.components.support.RxFragment;

/**
 * Every fragment listens for the "com.melderen.change.font.size" broadcast from onCreate to
 * onDestroy. checkReadMode runs on each onResume and on each broadcast, so subclasses restyle
 * their views there.
 */
public class BaseFragment extends RxFragment {

    /**
     * Set in onCreate, so subclasses can read it from then on, for example inside checkReadMode.
     */
    protected MySPEdit mySPEdit;
    private Receiver receiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mySPEdit=MySPEdit.getInstance(getActivity());
        receiver=new Receiver();
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction("com.melderen.change.font.size");
        // Registered on the activity rather than the fragment, so onDestroy must unregister it
        // against that same activity.
        getActivity().registerReceiver(receiver,intentFilter);
    }

    @Override
    public void onResume() {
        super.onResume();
        checkReadMode();
    }

    /**
     * Any exception from starting the activity, such as no app matching the given package and
     * class, becomes the install prompt instead of a crash.
     */
    protected void showDict(String hanzi) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setClassName("com.melderen.zidian", "com.melderen.zidian.DetailHanZiActivity");
            Bundle bundle = new Bundle();
            bundle.putString("bean", hanzi);
            intent.putExtras(bundle);
            getActivity().startActivity(intent);
        } catch (Exception e) {
            showDownloadDictDialog();
        }
    }

    private void showDownloadDictDialog() {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.hint)
                .setMessage(R.string.install_dict_hint)
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        goMarketForDict();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                })
                .setCancelable(true)
                .show();
    }

    private void goMarketForDict() {
        try {
            // The market scheme resolves only when a store app is installed; otherwise
            // startActivity throws and the no-market toast is shown.
            Uri uri = Uri.parse("market://details?id=" + "com.melderen.zidian");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
            Toast.makeText(getActivity(), R.string.toast_txt, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(getActivity(), R.string.toast_nomarket, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * ClickableSpan.onClick and View.OnClickListener.onClick have the same signature, so the
     * single onClick below serves both and forwards to the wrapped listener.
     */
    protected class Clickable extends ClickableSpan implements View.OnClickListener {
        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener l) {
            mListener = l;
        }

        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }


        @Override
        public void updateDrawState(TextPaint ds) {//覆盖此方法
            ds.setColor(ContextCompat.getColor(getActivity(),R.color.blue_color));//设置文字颜色
            ds.setUnderlineText(false);//设置下划线   false表示去掉下划线
        }

    }

    //判断是否是中文标点符号
    protected boolean isChinesePunctuation(char input) {
        return CharUtil.isChinesePunctuation(input);
    }

    @Override
    public void onDestroy() {
        try {
            // Nulling the field after unregistering stops a second onDestroy from unregistering
            // twice; the try catches a null activity or an already removed receiver.
            if(receiver!=null){
                getActivity().unregisterReceiver(receiver);
                receiver=null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Empty by default; subclasses override it to restyle their views.
     */
    protected void checkReadMode(){

    }

    private class Receiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // Checks the action again even though the IntentFilter admits only this one.
            if("com.melderen.change.font.size".equals(intent.getAction())){
                checkReadMode();
            }
        }
    }
}
