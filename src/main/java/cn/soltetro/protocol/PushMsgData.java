/*
 * Push message data whose actionList holds Actions that Action.actionOnClick can run.
 */
package cn.soltetro.protocol;

import java.io.Serializable;
import java.util.ArrayList;

public class PushMsgData implements Serializable {
    public String pushId = "";
    public String gt_task_id = "";
    public String gt_msg_id = "";
    public int fb_click;
    public ArrayList<Action> actionList = new ArrayList<>();
}
