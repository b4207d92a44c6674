/*
 * Lists the poems the user has collected. On every resume it reads them from DBManager on an IO
 * thread, hands them to a PoemAdapter on the main thread, and shows a hint when there are none.
 * Tapping a row opens DetailActivity with the poem and marks it read both in the database and in
 * the in-memory list.
 */
package com.melderen.gushici.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.melderen.gushici.DetailActivity;
import com.melderen.gushici.R;
import com.melderen.gushici.adapter.PoemAdapter;
import com.melderen.gushici.bean.PoemBean;
import com.melderen.gushici.db.DBManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class CollectArticleFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private ListView listView;
    /**
     * Backs the adapter and item clicks; it stays null until the first load, and after that it is
     * never null because an empty result is replaced by an empty list.
     */
    private ArrayList<PoemBean> list;
    private TextView noCollectHintText;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_collect_article, container, false);
        listView = (ListView) view.findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        noCollectHintText = (TextView) view.findViewById(R.id.noCollectHintText);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume picks up poems collected or removed while another screen was in
        // front.
        getDbData();
    }

    private void getDbData() {

        Observable.create(new ObservableOnSubscribe<ArrayList<PoemBean>>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList<PoemBean>> emitter) {
                emitter.onNext(DBManager.getListByCollectArticle(getActivity()));
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<ArrayList<PoemBean>>bindToLifecycle())
                .subscribe(new Observer<ArrayList<PoemBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ArrayList<PoemBean> poems) {
                        list = poems;
                        if (list == null || list.size() == 0) {
                            noCollectHintText.setVisibility(View.VISIBLE);
                            // Replacing null with an empty list lets the adapter and onItemClick
                            // use list without null checks.
                            list = new ArrayList<>();
                        } else {
                            noCollectHintText.setVisibility(View.GONE);
                        }
                        PoemAdapter adapter = new PoemAdapter(getActivity(), list);
                        listView.setAdapter(adapter);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), DetailActivity.class);
        Bundle bundle = new Bundle();
        // The bean passed on is read again by id, not taken from the list row.
        bundle.putSerializable("bean", DBManager.getOnePoemByID(getActivity(), list.get(position).getId()));
        intent.putExtras(bundle);
        getActivity().startActivity(intent);
        DBManager.updateRead(getActivity(), list.get(position).getId());
        // Mirrors the database update above in the row object held by the adapter.
        list.get(position).setRead(true);
    }
}
