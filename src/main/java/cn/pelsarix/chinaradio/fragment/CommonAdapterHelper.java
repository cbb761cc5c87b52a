/*
 * Turns server list data into typed rows and maps each row type to the layout object that draws
 * it. toAdList and toRecomList wrap each GeneralBaseData in a RecomAdData, or put a SearchMoreData
 * row in its place, and stamp it with an integer type. RecomAdapter later reports that type as the
 * view type and hands it back to createLayout, which picks the layout class. Every layout is built
 * with the static SolteTroApplication.mContext rather than the parent's context.
 */
package cn.pelsarix.chinaradio.fragment;

import android.view.ViewGroup;

import cn.soltetro.protocol.ContentGeneralBaseData;
import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.protocol.RecomAdData;
import cn.soltetro.protocol.RecomBaseData;
import cn.soltetro.protocol.SearchMoreData;
import cn.soltetro.utils.ListUtils;
import cn.soltetro.utils.LogUtils;
import cn.pelsarix.chinaradio.R;
import cn.pelsarix.chinaradio.layout.FooterView;
import cn.pelsarix.chinaradio.layout.RecomLayout;
import cn.pelsarix.chinaradio.layout.RecomLayoutDefault;
import cn.pelsarix.chinaradio.layout.RecomLayoutGrid;
import cn.pelsarix.chinaradio.layout.RecomLayoutType1;
import cn.pelsarix.chinaradio.layout.RecomLayoutType13;
import cn.pelsarix.chinaradio.layout.RecomLayoutType14;
import cn.pelsarix.chinaradio.layout.RecomLayoutType17;
import cn.pelsarix.chinaradio.layout.RecomLayoutType18;
import cn.pelsarix.chinaradio.layout.RecomLayoutType19;
import cn.pelsarix.chinaradio.layout.RecomLayoutType2;
import cn.pelsarix.chinaradio.layout.RecomLayoutType20;
import cn.pelsarix.chinaradio.layout.RecomLayoutType21to26;
import cn.pelsarix.chinaradio.layout.RecomLayoutType27;
import cn.pelsarix.chinaradio.layout.RecomLayoutType28;
import cn.pelsarix.chinaradio.layout.RecomLayoutType3;
import cn.pelsarix.chinaradio.layout.RecomLayoutType30;
import cn.pelsarix.chinaradio.layout.RecomLayoutType31;
import cn.pelsarix.chinaradio.layout.RecomLayoutType32;
import cn.pelsarix.chinaradio.layout.RecomLayoutType33;
import cn.pelsarix.chinaradio.layout.RecomLayoutType35;
import cn.pelsarix.chinaradio.layout.RecomLayoutType37;
import cn.pelsarix.chinaradio.layout.RecomLayoutType38;
import cn.pelsarix.chinaradio.layout.RecomLayoutType39;
import cn.pelsarix.chinaradio.layout.RecomLayoutType4;
import cn.pelsarix.chinaradio.layout.RecomLayoutType40;
import cn.pelsarix.chinaradio.layout.RecomLayoutType41;
import cn.pelsarix.chinaradio.layout.RecomLayoutType42;
import cn.pelsarix.chinaradio.layout.RecomLayoutType43;
import cn.pelsarix.chinaradio.layout.RecomLayoutType44;
import cn.pelsarix.chinaradio.layout.RecomLayoutType45;
import cn.pelsarix.chinaradio.layout.RecomLayoutType46;
import cn.pelsarix.chinaradio.layout.RecomLayoutType47;
import cn.pelsarix.chinaradio.layout.RecomLayoutType48;
import cn.pelsarix.chinaradio.layout.RecomLayoutType49;
import cn.pelsarix.chinaradio.layout.RecomLayoutType5;
import cn.pelsarix.chinaradio.layout.RecomLayoutType50;
import cn.pelsarix.chinaradio.layout.RecomLayoutType51;
import cn.pelsarix.chinaradio.layout.RecomLayoutType6;
import cn.pelsarix.chinaradio.layout.RecomLayoutType7;
import cn.pelsarix.chinaradio.layout.RecomLayoutType8;
import cn.pelsarix.chinaradio.layout.RecomLayoutType9to12;
import cn.pelsarix.chinaradio.lib.SolteTroApplication;

import java.util.ArrayList;

/**
 * Static helpers only; the class keeps no state between calls.
 */
public class CommonAdapterHelper {

    /**
     * Chooses the layout class by type alone and forwards item, parent and the two numbers to its
     * constructor. Types 9 to 12 share RecomLayoutType9to12 and 21 to 26 share
     * RecomLayoutType21to26, so several row types can look alike while keeping distinct view
     * types.
     */
    public static RecomLayout createLayout(RecomBaseData item, int type, ViewGroup parent, int position, int bandWidth) {
        RecomLayout recomLayout = null;
        LogUtils.debug("CommonAdapterHelper getBaseLayout type "+type);
        switch (type) {
	    case 1:
		recomLayout = new RecomLayoutType1(SolteTroApplication.mContext, parent, item);
		break;
	    case 2:
		recomLayout = new RecomLayoutType2(SolteTroApplication.mContext, parent, item);
		break;
	    case 3:
		recomLayout = new RecomLayoutType3(SolteTroApplication.mContext, parent, item);
		break;
	    case 4:
		recomLayout = new RecomLayoutType4(SolteTroApplication.mContext, parent, item);
		break;
	    case 5:
		recomLayout = new RecomLayoutType5(SolteTroApplication.mContext, parent, item);
		break;
	    case 6:
		recomLayout = new RecomLayoutType6(SolteTroApplication.mContext, parent, item);
		break;
	    case 7:
		recomLayout = new RecomLayoutType7(SolteTroApplication.mContext, parent, item);
		break;
	    case 8:
		recomLayout = new RecomLayoutType8(SolteTroApplication.mContext, parent, item);
		break;
	    case 9:
	    case 10:
	    case 11:
	    case 12:
		recomLayout = new RecomLayoutType9to12(SolteTroApplication.mContext, parent, item);
		break;
	    case 13:
		recomLayout = new RecomLayoutType13(SolteTroApplication.mContext, parent, item);
		break;
	    case 14:
		recomLayout = new RecomLayoutType14(SolteTroApplication.mContext, parent, item);
		break;
	    case 15:
		// Types 15 and 16 share one grid class and differ only in the last argument, 3 versus 2.
		recomLayout = new RecomLayoutGrid(SolteTroApplication.mContext, parent, item, 3);
		break;
	    case 16:
		recomLayout = new RecomLayoutGrid(SolteTroApplication.mContext, parent, item, 2);
		break;
	    case 17:
		recomLayout = new RecomLayoutType17(SolteTroApplication.mContext, parent, item);
		break;
	    case 18:
		recomLayout = new RecomLayoutType18(SolteTroApplication.mContext, parent, item);
		break;
	    case 19:
		recomLayout = new RecomLayoutType19(SolteTroApplication.mContext, parent, item);
		break;
	    case 20:
		// Only type 20 receives position and bandWidth; RecomAdapter.createHolder passes 0 for
		// both.
		recomLayout = new RecomLayoutType20(SolteTroApplication.mContext, parent, item, position, bandWidth);
		break;
	    case 21:
	    case 22:
	    case 23:
	    case 24:
	    case 25:
	    case 26:
		recomLayout = new RecomLayoutType21to26(SolteTroApplication.mContext, parent, item);
		break;
	    case 27:
		recomLayout = new RecomLayoutType27(SolteTroApplication.mContext, parent, item);
		break;
	    case 28:
		recomLayout = new RecomLayoutType28(SolteTroApplication.mContext, parent, item);
		break;
	    case 30:
		recomLayout = new RecomLayoutType30(SolteTroApplication.mContext, parent, item);
		break;
	    case 31:
		recomLayout = new RecomLayoutType31(SolteTroApplication.mContext, parent, item);
		break;
	    case 32:
		recomLayout = new RecomLayoutType32(SolteTroApplication.mContext, parent, item);
		break;
	    case 33:
		recomLayout = new RecomLayoutType33(SolteTroApplication.mContext, parent, item);
		break;
	    case 34: // FooterView
		recomLayout = new FooterView(SolteTroApplication.mContext, parent, item);
		break;
            case 35:
                recomLayout = new RecomLayoutType35(SolteTroApplication.mContext, parent, item);
                break;
	    // Type 36 builds no layout, so null is returned for it.
	    case 36:
		break;
	    case 37:
		recomLayout = new RecomLayoutType37(SolteTroApplication.mContext, parent, item);
		break;
	    case 38:
		recomLayout = new RecomLayoutType38(SolteTroApplication.mContext, parent, item);
		break;
	    case 39:
		recomLayout = new RecomLayoutType39(SolteTroApplication.mContext, parent, item);
		break;
	    case 40:
		recomLayout = new RecomLayoutType40(SolteTroApplication.mContext, parent, item);
		break;
	    case 41:
		recomLayout = new RecomLayoutType41(SolteTroApplication.mContext, parent, item);
		break;
	    case 42:
		recomLayout = new RecomLayoutType42(SolteTroApplication.mContext, parent, item);
		break;
	    case 43:
		recomLayout = new RecomLayoutType43(SolteTroApplication.mContext, parent, item);
		break;
	    case 44:
		recomLayout = new RecomLayoutType44(SolteTroApplication.mContext, parent, item);
		break;
	    case 45:
		recomLayout = new RecomLayoutType45(SolteTroApplication.mContext, parent, item);
		break;
	    case 46:
		recomLayout = new RecomLayoutType46(SolteTroApplication.mContext, parent, item);
		break;
	    case 47:
		recomLayout = new RecomLayoutType47(SolteTroApplication.mContext, parent, item);
		break;
	    case 48:
		recomLayout = new RecomLayoutType48(SolteTroApplication.mContext, parent, item);
		break;
	    case 49:
		recomLayout = new RecomLayoutType49(SolteTroApplication.mContext, parent, item);
		break;
	    case 50:
		recomLayout = new RecomLayoutType50(SolteTroApplication.mContext, parent, item);
		break;
	    case 51:
		recomLayout = new RecomLayoutType51(SolteTroApplication.mContext, parent, item);
		break;
	    // Type 29, 0, negative numbers and anything above 51 land here, so an unlisted type still
	    // gets RecomLayoutDefault.
	    default: // RecomLayoutDefault
		recomLayout = new RecomLayoutDefault(SolteTroApplication.mContext, parent, item);
		break;
	    }
        return recomLayout;
    }


    /**
     * Each input item becomes its own type 32 row with one content entry. With addMoreRow, one
     * SearchMoreData row is appended: 3 items give 4 rows. A null or empty input gives an empty
     * list with no extra row.
     */
    public static ArrayList<RecomBaseData> toAdList(ArrayList<GeneralBaseData> datas, boolean addMoreRow) {
        ArrayList<RecomBaseData> list = new ArrayList<>();
        if (ListUtils.isNotEmpty(datas)&& datas.size() > 0) {
            for (GeneralBaseData d: datas) {
                RecomAdData adData = new RecomAdData();
                list.add(adData);
                ContentGeneralBaseData contentData = new ContentGeneralBaseData();
                contentData.data = d;
                adData.contentList.add(contentData);
                // Type 32 makes createLayout build a RecomLayoutType32 for this row.
                adData.type = 32;
            }
            if (addMoreRow) {
                // The closing row is a SearchMoreData, not a RecomAdData; its type is not assigned
                // here.
                SearchMoreData moreData = new SearchMoreData();
                moreData.title = "";
                list.add(moreData);
            }
        }

        return list;
    }

    /**
     * Builds one row per input item, except that with a positive moreType a type 46 item becomes a
     * load-more row. A null list yields an empty list. The row type is 14 when every item has type
     * 1, else moreType when it is positive, else the layout type getLayoutType derives from the
     * item's style type.
     */
    public static ArrayList<RecomBaseData> toRecomList(ArrayList<GeneralBaseData> datas, int moreType) {
        ArrayList<RecomBaseData> items = new ArrayList<>();

        if (datas != null) {
            // recomType works as a flag where 2 means every item has type 1. For item types [1, 1,
            // 1] it stays 2; for [1, 5, 1] the loop sets it back to 1 at the second item and
            // stops; when the list is empty or the first item is not type 1 the loop is skipped
            // and it stays 1.
            int recomType = 1;
            // 所有条目 type 都为 1 时使用 type 14 布局
            if (datas.size() > 0 && datas.get(0).type == 1) {
                recomType = 2;
                for (GeneralBaseData generalBaseData : datas) {
                    if (generalBaseData.type != 1) {
                        recomType = 1;
                        break;
                    }
                }
            }
            for (int i = 0; i < datas.size(); i++) {
                RecomAdData recomAdData = new RecomAdData();
                ContentGeneralBaseData contentData = new ContentGeneralBaseData();
                contentData.data = datas.get(i);
                recomAdData.contentList.add(contentData);
                // hasArr copies the item's hasRank, and every row starts without a divider.
                recomAdData.hasArr = contentData.data.hasRank;
                recomAdData.hasDivid = false;
                // When recomType is 2, moreType is not consulted and every row is type 14.
                if (recomType == 2) {
                    recomAdData.type = 14;
                } else {
                    if (moreType > 0) {
                        // An item of type 46 does not become a row of its own: a SearchMoreData
                        // titled with the load_more string is added in its place and continue
                        // skips adding the RecomAdData. For moreType 20 and item types [3, 46, 5]
                        // the result is [type 20 row, more row, type 20 row].
                        if (datas.get(i).type == 46) {
                            recomAdData.type = 17;
                            SearchMoreData moreData = new SearchMoreData();
                            moreData.title = SolteTroApplication.mContext.getResources().getString(R.string.load_more);
                            items.add(moreData);
                            continue;
                        } else {
                            recomAdData.type = moreType;
                        }
                    } else {
                        recomAdData.type = recomAdData.getLayoutType(contentData.data.getStyleType());
                    }
                }
                items.add(recomAdData);
            }
            // Runs once all rows exist, because it looks back at the row before each one.
            clearDividers(items);
        }
        return items;
    }

    /**
     * For every row of type 3, clears hasDivid on the row just before it; a type 3 row at index 0
     * has no predecessor and is skipped by the i > 0 check. Rows of types [5, 3] leave row 0 with
     * hasDivid false.
     */
    private static void clearDividers(ArrayList<RecomBaseData> items) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).type == 3) {
                if (i > 0) {
                    items.get(i - 1).hasDivid = false;
                }
            }
        }
    }
}
