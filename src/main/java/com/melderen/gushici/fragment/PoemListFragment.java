/*
 * Lists the poems of one category and opens a poem's detail screen on tap; the position argument
 * indexes the R.array.dynamic string array to pick the category. getDbData loads the list on an io
 * thread and delivers it on the main thread. The first load creates the adapter and scrolls near
 * the first unread poem. Later loads from onResume only refresh the adapter, so read state changed
 * in onItemClick shows up on return.
 */
package com.melderen.gushici.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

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

public class PoemListFragment extends BaseFragment implements OnItemClickListener {

    public static Fragment newInstance(int position) {
        Fragment fragment = new PoemListFragment();
        Bundle b = new Bundle();
        // onCreate reads this "position" back; it must be a valid index into the category title
        // array.
        b.putInt("position", position);
        fragment.setArguments(b);
        return fragment;
    }
    private String[] poemTitleArr;
    private PoemAdapter poemAdapter;
    private ArrayList<PoemBean> list;
    private int position;
    private ListView listView ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        position = getArguments().getInt("position");
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_poem_list, container, false);
        poemTitleArr = getResources().getStringArray(R.array.dynamic);
        listView = (ListView) view.findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        getDbData(false);
        return view;
    }

    /**
     * isResume chooses between first setup and refresh. The refresh path assumes poemAdapter
     * already exists, which onResume checks before calling.
     */
    private void getDbData(final boolean isResume){
        Observable.create(new ObservableOnSubscribe<ArrayList<PoemBean>>() {

            @Override
            public void subscribe(ObservableEmitter<ArrayList<PoemBean>> e)   {
                // Runs on an io thread with the category title at this fragment's position as the
                // query key. A failure here goes to onError, which ignores it and leaves the list
                // unchanged.
                e.onNext(DBManager.getPoemList(getActivity(), poemTitleArr[position]));
                e.onComplete();
            }
            
        }).subscribeOn(Schedulers.io())
               .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<ArrayList<PoemBean>>bindToLifecycle())
                .subscribe(new Observer<ArrayList<PoemBean>>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        // ignore
                    }

                    @Override
                    public void onNext(ArrayList<PoemBean> value) {
                        list = value;
                        if(!isResume){
                            poemAdapter = new PoemAdapter(getActivity(), list);
                            listView.setAdapter(poemAdapter);
                            // Scrolls so the row just before the first unread poem is at the top.
                            // First unread at index 3 selects row 2; at index 0 the decrement
                            // gives -1 and the selection clamps to 0. If every poem is read, the
                            // selection is not changed, and the break ends the loop right after
                            // the decrement.
                            for(int i=0;i<list.size();i++){
                                if(!list.get(i).isRead()){
                                    --i;
                                    listView.setSelection(i > 0 ? i : 0);
                                    break;
                                }
                            }
                        }else{
                            poemAdapter.refreshData(list);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // ignore
                    }

                    @Override
                    public void onComplete() {
                        // ignore
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // poemAdapter stays null until the first load has delivered, so the first resume after
        // creation does not start a second query.
        if(poemAdapter!=null){
            getDbData(true);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Reloads the tapped poem from the database by id rather than passing the list entry
        // itself.
        PoemBean bean = DBManager.getOnePoemByID(getActivity(),
                list.get(position).getId());
        Intent intent = new Intent(getActivity(),DetailActivity.class);
        Bundle b = new Bundle();
        b.putSerializable("bean", bean);
        intent.putExtras(b);
        getActivity().startActivity(intent);
        // Marks the poem read in the database and in the in-memory list, so the row's state is
        // current before the onResume refresh reloads it.
        DBManager.updateRead(getActivity(), bean.getId());
        list.get(position).setRead(true);
    }
}
