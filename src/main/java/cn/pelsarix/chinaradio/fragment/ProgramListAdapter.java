/*
 * Shows one day's programme schedule with three kinds of row, chosen by comparing each programme's
 * start and end times with now: past programmes are replays, the current one is live and future
 * ones can be reserved. getItemViewType picks the kind through CommUtils. getView then styles the
 * row against PlayerEngine's play type and current item, and wires the clicks: a past row plays
 * the replay, a live row plays the station, and a future row's clock icon opens an alarm dialog.
 * Alarm lookups and toggles go through AlarmUtils, keyed by station id, the programme's next start
 * time and a date derived from the dayOffset given to updatePrograms. setRadioDetails must be
 * called before rows draw, since getView reads radioDetails.radio.
 */
package cn.pelsarix.chinaradio.fragment;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.soltetro.protocol.AlbumData;
import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.protocol.ProgramData;
import cn.soltetro.protocol.RadioDetailsPageData;
import cn.soltetro.protocol.RadioListData;
import cn.soltetro.utils.CommUtils;
import cn.pelsarix.chinaradio.R;
import cn.pelsarix.chinaradio.alarm.AlarmUtils;
import cn.pelsarix.chinaradio.dialog.ConfirmDialog;
import cn.pelsarix.chinaradio.dialog.DialogCallbacks;
import cn.zalvaza.dialog.UpgradeDialog;
import cn.zalvaza.engine.PlayerEngine;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class ProgramListAdapter extends BaseAdapter implements View.OnClickListener {

    private static class ProgramListViewHolder {
        TextView programName;
        ImageView orderIcon;
        TextView playTime;
    }

    private BaseFragment fragment;
    private Context context;
    /**
     * Replaced by the constructor and updatePrograms, not copied. A null list counts as empty in
     * getCount.
     */
    private ArrayList<ProgramData> programs = new ArrayList<>();
    /**
     * -1 means no row selected; toggleSelection and clearSelection set it and redraw the list.
     */
    private int selectedPosition = -1;
    private RadioDetailsPageData radioDetails;
    /**
     * Day offset of the shown schedule, stored by updatePrograms and turned into the alarm date by
     * getDateString; it is 0 until then.
     */
    private int dayOffset;

    public ProgramListAdapter(Context context, ArrayList<ProgramData> programs, BaseFragment fragment) {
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
        // Returns the boxed position, not the ProgramData.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // 0：回放，1：直播，2：预约
    @Override
    public int getItemViewType(int position) {
        ProgramData programData = programs.get(position);

        // If either time fails to parse, the ParseException is printed and the row stays at 0, so
        // it is drawn as a past replay row.
        int state = 0;
        try {
            if (
                    CommUtils.isOnAir(programData.start_time, programData.end_time)
                    ) {
                state = 1;
            } else if (
                    CommUtils.isPast(programData.start_time, programData.end_time)
                    ) {
                state = 0;
            } else {
                state = 2;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return state;
    }

    @Override
    public int getViewTypeCount() {
        // Must be 3 because getItemViewType returns 0, 1 or 2. The ListView keeps a separate
        // recycle pool per type, so a row view is reused only for rows of the same kind.
        return 3;
    }

    public void toggleSelection(View v, int position) {
        // Tapping a new position selects it and tapping the selected one again clears it; e.g. 3
        // then 3 gives -1, and 3 then 5 gives 5. The View argument is not used.
        if (position != selectedPosition) {
            selectedPosition = position;
        } else {
            selectedPosition = -1;
        }
        notifyDataSetChanged();
    }

    /**
     * 清除选中项
     */
    public void clearSelection(View v, int position) {
        // Both arguments are ignored; the selection is always cleared.
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // The kind is computed from the clock at each bind, so a row can move from reservation to
        // live to replay on later redraws.
        int state = getItemViewType(position);
        final ProgramData play = programs.get(position);
        final PlayerEngine pe = PlayerEngine.getInstance();
        ProgramListViewHolder holder;
        // Views are looked up once per inflated row and cached in the tag for reuse.
        if (view == null) {
            holder = new ProgramListViewHolder();
            view = LayoutInflater.from(context)
                    .inflate(R.layout.new_item_play_live_replay, null);
            holder.programName = (TextView) view.findViewById(R.id.play_live_program_name);
            holder.orderIcon = (ImageView) view.findViewById(R.id.play_live_replay_order);
            holder.playTime = (TextView) view.findViewById(R.id.play_live_play_time);
            view.setTag(holder);
        } else {
            holder = (ProgramListViewHolder) view.getTag();
        }
        // The station of this schedule: while a replay plays, the current item is a programme.
        final GeneralBaseData currentData = radioDetails.radio;
        switch (state) {
            case 0:
                // A replay row with no playback URL hides its icon here.
                if (play == null || "".equals(play.playback_url)) {
                    holder.orderIcon.setVisibility(View.GONE);
                }

                // The row is highlighted only while a replay plays whose id equals this
                // programme's id and whose backDate is "0". Any other play state gives the plain
                // colours.
                if (pe.getPlayType() == PlayerEngine.TYPE_REPLAY) {

                    ProgramData playingProgram = (ProgramData) pe.getCurrentData();

                    if (playingProgram != null && playingProgram.id.equals(play.id) && playingProgram.backDate.equals("0")) {
                        holder.programName.setTextColor(Color.parseColor("#e04849"));
                        holder.playTime.setTextColor(Color.parseColor("#e04849"));
                        holder.orderIcon.setImageResource(R.drawable.program_albuming_icon);
                    } else {
                        holder.programName.setTextColor(Color.parseColor("#ccffffff"));
                        holder.playTime.setTextColor(Color.parseColor("#ccffffff"));
                        holder.orderIcon.setImageResource(R.drawable.program_album_icon);
                    }
                } else {
                    holder.programName.setTextColor(Color.parseColor("#ccffffff"));
                    holder.playTime.setTextColor(Color.parseColor("#ccffffff"));
                    holder.orderIcon.setImageResource(R.drawable.program_album_icon);
                }

                // The icon image is decided last by the album. A non-empty album id gives the
                // normal album icon and anything else the disabled one, replacing the image chosen
                // above. Both branches make the icon visible.
                if (play.albumData != null && !TextUtils.isEmpty(((AlbumData) play.albumData).id)) {
                    holder.orderIcon.setVisibility(View.VISIBLE);
                    holder.orderIcon.setImageResource(R.drawable.program_album_icon);
                } else {
                    holder.orderIcon.setVisibility(View.VISIBLE);
                    holder.orderIcon.setImageResource(R.drawable.program_album_icon_unable);
                }

                // Tapping anywhere on the row starts the replay at this row's position.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playReplay(play, position);
                    }
                });
                // The album object itself handles icon clicks. When it is null the icon gets no
                // listener, which also clears one left on a recycled view.
                holder.orderIcon.setOnClickListener(play.albumData);

                break;
            case 1:

                // While live radio plays, the on-air row is always highlighted.
                if (pe.getPlayType() == PlayerEngine.TYPE_RADIO) {

                    holder.programName.setTextColor(Color.parseColor("#e04849"));
                    holder.playTime.setTextColor(Color.parseColor("#e04849"));
                    holder.orderIcon.setImageResource(R.drawable.program_liveing_icon);
                } else if (pe.getPlayType() == PlayerEngine.TYPE_REPLAY) {
                    ProgramData playingProgram = (ProgramData) pe.getCurrentData();
                    // During a replay, the live row is highlighted only if the playing item's
                    // playback URL equals this row's and is not empty.
                    if (playingProgram.playback_url.equals(play.playback_url) &&
                            !playingProgram.playback_url.equals("")) {
                        holder.programName.setTextColor(Color.parseColor("#e04849"));
                        holder.playTime.setTextColor(Color.parseColor("#e04849"));
                        holder.orderIcon.setImageResource(R.drawable.program_liveing_icon);
                    } else {
                        holder.programName.setTextColor(Color.parseColor("#ccffffff"));
                        holder.playTime.setTextColor(Color.parseColor("#ccffffff"));
                        holder.orderIcon.setImageResource(R.drawable.program_live_icon);
                    }
                } else {
                    holder.programName.setTextColor(Color.parseColor("#ccffffff"));
                    holder.playTime.setTextColor(Color.parseColor("#ccffffff"));
                    holder.orderIcon.setImageResource(R.drawable.program_live_icon);
                }

                // Tapping the live row plays the station itself, not this programme.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playLive();
                    }
                });
                break;
            case 2:
                holder.playTime.setTextColor(Color.parseColor("#63636b"));
                holder.programName.setTextColor(Color.parseColor("#63636b"));

                // 判断定时器设置状态
                int alarmStatus = AlarmUtils.getAlarmStatus(this.context, currentData.id, play.getNextProgramPlayTimeData().start_time, getDateString(dayOffset));

                // -1、1：未预约；2：已预约
                switch (alarmStatus) {
                    // -1 and 1 draw the empty clock and 2 the set clock. Any other value leaves
                    // the icon image from the recycled view.
                    case -1:
                    case 1:
                        holder.orderIcon.setImageResource(R.drawable.program_clock_icon);
                        break;
                    case 2:
                        holder.orderIcon.setImageResource(R.drawable.program_clocked_icon);
                        break;
                }

                // Only the icon reacts here. Because views are recycled per type, a reservation
                // row never carries a row click listener from a replay or live row.
                holder.orderIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showAlarmDialog(currentData, play);
                    }
                });
                break;
            default:
                break;
        }

        // An empty start time blanks the time text, otherwise it reads start-end, e.g.
        // "08:00-09:00". A null programme shows the no-information text.
        if (play != null) {
            if (play.start_time.length() <= 0) {
                holder.playTime.setText("");
            } else {
                holder.playTime.setText(play.start_time + "-" + play.end_time);
            }
            if (play.name != null) {
                holder.programName.setText(play.name);
            } else {
                holder.programName.setText("");
            }

        } else {
            holder.programName.setText("");
            holder.playTime.setText("暂无节目信息");
        }
        return view;
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 设置广播数据
     */
    public void updatePrograms(ArrayList<ProgramData> programList, int dayOffset) {
        // The list does not redraw until the caller calls notifyDataSetChanged; dayOffset takes
        // effect for alarm dates on the next bind.
        programs = programList;
        this.dayOffset = dayOffset;
    }

    // 将一个节目的开始播放时间转化成秒
    private int startTimeToSeconds(ProgramData playNow) {
        // Only hour and minute are read. "08:30" gives 8*3600 + 30*60 = 30600, and a null
        // programme or a string without a colon gives 0.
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
        // Same parse applied to end_time; e.g. "21:15" gives 21*3600 + 15*60 = 76500.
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

    private void showOrderDialog(boolean isOrder) {

        String message = "";
        // true selects the add-reservation prompt, false the cancel prompt; neither button
        // listener does anything.
        if (isOrder) {
            message = context.getString(R.string.is_add_order);
        } else {
            message = context.getString(R.string.is_cancel_order);
        }


        UpgradeDialog dialog = new UpgradeDialog(context,
                "温馨提示", message
                , "取消", "确定", "", null, new UpgradeDialog.ButtonClickListener() {
            @Override
            public void onClick(View v) {

            }
        }, new UpgradeDialog.ButtonClickListener() {
            @Override
            public void onClick(View v) {
            }
        }, null, null, true);
        dialog.show();
    }

    private String getDateString(int offsetDay) {
        String date = "";

        // Any non-zero offset gives tomorrow, because the calendar is always advanced by exactly
        // one day; e.g. an offset of 2 still yields tomorrow's yyyy-MM-dd.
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

    private void playLive() {
        // Wraps the station in a one-element list and plays index 0. Nothing happens while
        // radioDetails is null.
        if (null != radioDetails) {
            RadioListData listData = new RadioListData();
            listData.mList.add(radioDetails.radio);
            PlayerEngine.getInstance().play(listData, 0, context);
        }
    }

    private void playReplay(final ProgramData playData, final int position) {

        // Skipped for a null programme or an empty playback URL; otherwise the whole radioDetails
        // goes to the player with this row's position.
        if (playData != null && !"".equals(playData.playback_url)) {

            PlayerEngine.getInstance().play(radioDetails, position, context);

        }
    }

    private void showAlarmDialog(final GeneralBaseData radio, final ProgramData program) {
        String alarmMessage = "";
        // The status is read when the dialog opens, so the message matches what the confirm button
        // will do: subscribe for -1 or 1, unsubscribe for 2.
        switch (AlarmUtils.getAlarmStatus(this.context, radio.id, program.getNextProgramPlayTimeData().start_time, getDateString(dayOffset))) {
            case -1:
            case 1:
                alarmMessage = this.context.getResources().getString(R.string.radio_subscribe_title);
                break;
            case 2:
                alarmMessage = this.context.getResources().getString(R.string.radio_unsubscribe_title);
                break;
        }


        if (null != program) {
            ConfirmDialog dialog = new ConfirmDialog(this.context);
            dialog.setMessage(alarmMessage);
            // The first button gets no listener; only the second button acts.
            dialog.setFirstButton(this.context.getString(R.string.cancel), null);
            dialog.setSecondButton(this.context.getString(R.string.ok), new DialogCallbacks.OnNegativeClickListener() {
                @Override
                public void onClick(View v) {
                    // The toggle uses the same key as the lookup in getView: station id, the
                    // programme's next start time and the dayOffset date. The redraw that follows
                    // switches the clock icon.
                    AlarmUtils.toggleAlarm(context, radio.name, program.name, program.getNextProgramPlayTimeData().start_time, radio.id,
                            radio.url, getDateString(dayOffset));
                    ProgramListAdapter.this.notifyDataSetChanged();
                }
            });
            dialog.show();
        }
    }


}
