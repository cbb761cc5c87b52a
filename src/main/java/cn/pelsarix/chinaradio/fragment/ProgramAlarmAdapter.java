/*
 * Shows a station's programme schedule as reservation rows. Each row gives a programme's time span
 * and name, plus a clock icon that shows whether an alarm is stored for that programme tomorrow.
 * getView reads the alarm state from AlarmUtils, keyed by the station id from radioDetails, the
 * programme's next start time and tomorrow's date from getDateString(1). Tapping the icon opens a
 * confirm dialog, whose confirm button toggles that same alarm and redraws the list.
 * setRadioDetails must be called before the list first draws, because getView reads
 * radioDetails.radio without a null check.
 */
package cn.pelsarix.chinaradio.fragment;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.protocol.ProgramData;
import cn.soltetro.protocol.RadioDetailsPageData;
import cn.soltetro.utils.CommUtils;
import cn.pelsarix.chinaradio.R;
import cn.pelsarix.chinaradio.alarm.AlarmUtils;
import cn.zalvaza.dialog.UpgradeDialog;
import cn.zalvaza.engine.PlayerEngine;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class ProgramAlarmAdapter extends BaseAdapter implements View.OnClickListener {

    private BaseFragment fragment;
    private Context context;
    /**
     * Replaced as a whole by the constructor and updatePrograms and never copied, so the caller's
     * list is shown directly. It may be null; getCount then reports an empty list.
     */
    private ArrayList<ProgramData> programs = new ArrayList<ProgramData>();
    /**
     * Supplies the station whose id keys every alarm lookup; it stays null until setRadioDetails
     * runs.
     */
    private RadioDetailsPageData radioDetails;

    public ProgramAlarmAdapter(Context context, ArrayList<ProgramData> programs, BaseFragment fragment) {
        this.context = context;
        this.fragment = fragment;
        this.programs = programs;
    }

    public void setRadioDetails(RadioDetailsPageData radioDetails) {
        this.radioDetails = radioDetails;
    }

    @Override
    public int getCount() {
        if (programs != null) {
            return programs.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the ProgramData, so callers that need the programme must
        // index programs themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        // Entries may be null. Such a row shows the no-information text and an unreserved icon,
        // and its dialog never opens.
        final ProgramData program = programs.get(position);
        ProgramAlarmViewHolder holder;
        // Rows are recycled: the three child views are looked up once per inflated row and kept in
        // the tag, so a reused row skips findViewById.
        if (view == null) {
            holder = new ProgramAlarmViewHolder();
            view = LayoutInflater.from(context)
                    .inflate(R.layout.new_item_play_live_replay, null);
            holder.programName = (TextView) view.findViewById(R.id.play_live_program_name);
            holder.orderIcon = (ImageView) view.findViewById(R.id.play_live_replay_order);
            holder.playTime = (TextView) view.findViewById(R.id.play_live_play_time);
            view.setTag(holder);
        } else {
            holder = (ProgramAlarmViewHolder) view.getTag();
        }

        // The station of this schedule: while a replay plays, the current item is a programme.
        final GeneralBaseData currentData = radioDetails.radio;
        // The date is fixed to tomorrow through getDateString(1). The key is otherwise the same as
        // in ProgramListAdapter: station id plus the next programme's start time. A row without a
        // programme counts as not reserved.
        int alarmStatus = program == null ? -1 : AlarmUtils.getAlarmStatus(this.context, currentData.id, program.getNextProgramPlayTimeData().start_time, getDateString(1));
        // -1、1：未预约；2：已预约
        switch (alarmStatus) {
            case -1:
            case 1:
                // A status outside -1, 1 and 2 matches no case, so the icon keeps whatever image
                // the recycled row last had.
                holder.orderIcon.setImageResource(R.drawable.program_clock_icon);
                break;
            case 2:
                holder.orderIcon.setImageResource(R.drawable.program_clocked_icon);
                break;
        }

        // The listener is set again on every bind so that the closure captures this row's
        // programme rather than the one the recycled view last showed.
        holder.orderIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlarmDialog(currentData, program);
            }
        });


        if (program != null) {
            // An empty start time blanks the time text; otherwise it reads start-end, e.g.
            // "08:00-09:00".
            if (program.start_time.length() <= 0) {
                holder.playTime.setText("");
            } else {
                holder.playTime.setText(program.start_time + "-" + program.end_time);
            }
            if (program.name != null) {
                holder.programName.setText(program.name);
            } else {
                holder.programName.setText("");
            }

        } else {
            holder.programName.setText("");
            holder.playTime.setText("暂无节目信息");
        }
        // Both texts get the same fixed colour on every row, whatever the alarm state.
        holder.programName.setTextColor(Color.parseColor("#63636b"));
        holder.playTime.setTextColor(Color.parseColor("#63636b"));
        return view;
    }

    // 将一个节目的开始播放时间转化成秒
    private int startTimeToSeconds(ProgramData playNow) {
        // Only the hour and minute fields count. "08:30" gives 8*3600 + 30*60 = 30600, "08:30:45"
        // gives the same, and a null programme or a string without a colon gives 0.
        int time = 0;
        String start_time = "";
        int hours = 0;
        int min = 0;
        int second = 0;
        if (playNow != null) {
            start_time = playNow.start_time;
            String[] temp = start_time.split(":");
            if (temp.length >= 2) {
                hours = CommUtils.stringToInt(temp[0]);
                min = CommUtils.stringToInt(temp[1]);
            }
            time = hours * 3600 + min * 60 + second;
        }

        return time;
    }

    // 将一个节目的结束播放时间转化成秒
    private int endTimeToSeconds(ProgramData playNow) {
        // Same parse as startTimeToSeconds, applied to end_time; e.g. "23:59" gives 23*3600 +
        // 59*60 = 86340.
        int time = 0;
        String end_time = "";
        int hours = 0;
        int min = 0;
        int second = 0;
        if (playNow != null) {
            end_time = playNow.end_time;
            String[] temp = end_time.split(":");
            if (temp.length >= 2) {
                hours = CommUtils.stringToInt(temp[0]);
                min = CommUtils.stringToInt(temp[1]);
            }
            time = hours * 3600 + min * 60 + second;
        }

        return time;
    }


    @Override
    public void onClick(View v) {
    }

    /**
     * 设置广播数据
     */
    public void updatePrograms(ArrayList<ProgramData> programList, int dayOffset) {
        // The dayOffset argument is not stored here, so alarm dates stay fixed to tomorrow. The
        // list does not redraw until the caller calls notifyDataSetChanged.
        programs = programList;
    }

    private String getDateString(int offsetDay) {
        String date = "";

        // Any non-zero offset, even 2 or -1, yields tomorrow's date, because the calendar is
        // always advanced by exactly one day; 0 yields today's date as yyyy-MM-dd.
        if (offsetDay == 0) {
            Date day = new Date();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            date = df.format(day);
        } else {
            Date day = new Date();      //设置时间为当前时间
            Calendar calendar = new GregorianCalendar();
            calendar.setTime(day);
            calendar.add(Calendar.DATE, 1);    //把日期往后增加一天
            day = calendar.getTime();   //这个时间就是日期往后推一天的结果
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            date = df.format(day);
        }

        return date;
    }


    private void playReplay(final ProgramData playData, final int position) {

        // Playback is skipped only when the URL equals the empty string. Otherwise the whole
        // radioDetails is handed to the player with this position as the starting index.
        if (!"".equals(playData.playback_url)) {

            PlayerEngine.getInstance().play(radioDetails, position, context);

        }
    }

    private void showAlarmDialog(final GeneralBaseData radio, final ProgramData program) {
        String alarmMessage = "";
        // The status is read again when the dialog opens, so the prompt asks to add a reservation
        // when none is stored (-1 or 1) and to cancel one when it is stored (2).
        switch (program == null ? -1 : AlarmUtils.getAlarmStatus(this.context, radio.id, program.getNextProgramPlayTimeData().start_time, getDateString(1))) {
            case -1:
            case 1:
                alarmMessage = "是否添加预约";
                break;
            case 2:
                alarmMessage = "是否取消预约";
                break;
        }


        // A null programme builds a message but shows no dialog.
        if (null != program) {
            UpgradeDialog dialog = new UpgradeDialog(context,
                    "温馨提示", alarmMessage
                    , "取消", "确定", "", null, new UpgradeDialog.ButtonClickListener() {
                // The cancel button's listener does nothing.
                @Override
                public void onClick(View v) {

                }
            }, new UpgradeDialog.ButtonClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggling uses the same station id, next start time and tomorrow's date as
                    // the lookups in getView. The redraw right after it lets the icon switch
                    // between clock and clocked.
                    AlarmUtils.toggleAlarm(context, radio.name, program.name, program.getNextProgramPlayTimeData().start_time, radio.id,
                            radio.url, getDateString(1));
                    ProgramAlarmAdapter.this.notifyDataSetChanged();
                }
            }, null, null, true);
            dialog.show();

        }
    }

    /**
     * Holds the three child views of one row layout, stored as the row's tag.
     */
    private static class ProgramAlarmViewHolder {
        TextView programName;
        ImageView orderIcon;
        TextView playTime;

    }
}
