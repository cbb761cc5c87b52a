package cn.pelsarix.chinaradio.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.soltetro.protocol.RadioProgramSchedulePage;
import cn.soltetro.utils.CommUtils;
import cn.pelsarix.chinaradio.R;
import cn.zalvaza.engine.PlayerEngine;

public class NewPlayBackReplayToday extends BaseFragment{

    private View rootView;
    private ListView listView; //播出节目列表
    private ProgramListAdapter programAdapter; //播出节目列表的 adapter
    private RadioProgramSchedulePage schedule = null; //用于获取播出节目列表并且刷新


    /**
     * Called to have the fragment instantiate its user interface view.
     *
     * @param inflater           The LayoutInflater object that can be used to inflate any views in the fragment,
     * @param container          If non-null, this is the parent view that the fragment's UI should be attached to.  The fragment should not add the view itself, but this can be used to generate the LayoutParams of the view.
     * @param savedInstanceState If non-null, this fragment is being re-constructed from a previous saved state as given here.
     * @return Return the View for the fragment's UI, or null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.play_back_replay_today, null);
        initListView();

        return rootView;
    }

    /**
     * 初始化列表listview
     */
    private void initListView() {
        if (rootView != null) {
            listView = (ListView) rootView.findViewById(R.id.play_list);
            // The adapter starts without programs. refreshSchedule fills it when a schedule is
            // present.
            programAdapter = new ProgramListAdapter(getActivity(), null, this);
            listView.setAdapter(programAdapter);

            refreshSchedule();
        }

    }

    /**
     * 刷新播出节目列表
     */
    public void refreshSchedule() {
        PlayerEngine pe = PlayerEngine.getInstance();
        if (pe.getPlayType() == PlayerEngine.TYPE_RADIO || pe.getPlayType() == PlayerEngine.TYPE_REPLAY) {
            if (listView != null) {

                schedule = pe.getSchedule(0);
                // The first schedule is used. The list scrolls to the program that getCurrentIndex
                // picks.
                if (schedule != null && schedule.mData != null && schedule.mData.size() > 0) {
                    programAdapter.updatePrograms(schedule.getProgramList(), 0);
                    programAdapter.setRadioDetails(schedule.mData.get(0));
                    listView.setSelection(CommUtils.getCurrentIndex(schedule.getProgramList()));
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            programAdapter.notifyDataSetChanged();

                        }
                    });
                }
                // Runs even when no schedule is present.
                programAdapter.notifyDataSetChanged();
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
