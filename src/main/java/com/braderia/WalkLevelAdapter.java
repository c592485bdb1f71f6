/*
 * Adapts a list of walk headers for an expandable list and reacts to header taps. Tapping or
 * long-pressing a header toggles its highlight and writes the chosen walk into AppGlobals: name,
 * title, suffix, read and record files, direction mode, number of files and a 1-based walk number.
 * The header's position is turned into an index in the flat walk list by adding the item counts of
 * all groups before mGroup_position. The highlight is tracked through the last touched TextView
 * and its position.
 */
package com.braderia;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

class WalkLevelAdapter extends BaseExpandableListAdapter {
    /**
     * Appended to the walk's title in the toast shown when a walk becomes selected.
     */
    static final String SELECTION = " Selected";
    private final List<String> mListOfData;
    private final Map<String, List<String>> mListDataChild;
    /**
     * Flat list of walk names across all groups; set_Walk_data indexes it with the position offset
     * by the earlier groups' counts.
     */
    private final ArrayList<String> mWalk_list;
    private TextView walk_title_Selected = null;
    private final int mGroup_position;
    /**
     * liste_Index is the flat index into mWalk_list. walk_position_Selected is the position of the
     * last touched header, and its parity picks the colour that header gets back.
     */
    private int liste_Index, mWalkPosition, walk_position_Selected = 0;
    /**
     * The constructor sets 2. In set_Walk_data, 1 selects the reference files and any other value
     * the user files.
     */
    private final int mKind;
    private final short mGroup_NbrItems[];


    public WalkLevelAdapter(List<String> listOfData, Map<String, List<String>> listDataChild, ArrayList<String> walk_list, short nbr_WalkLevels[], int group_position) {
        this.mListOfData = listOfData;
        this.mListDataChild = listDataChild;
        this.mGroup_position = group_position;
        this.mWalkPosition = 0;
        this.mWalk_list = walk_list;
        this.mKind = 2;
        this.mGroup_NbrItems = new short[AppGlobals.NBR_MAX_OF_GROUPS];
        // Copies exactly NBR_MAX_OF_GROUPS counts, so the caller's array must hold at least that
        // many. Later changes to that array do not affect the adapter.
        System.arraycopy(nbr_WalkLevels, 0, this.mGroup_NbrItems, 0, AppGlobals.NBR_MAX_OF_GROUPS);
        this.liste_Index = 0;
    }

    private void set_Walk_data(int position_walk) {
        if (((String) getGroup(position_walk)).endsWith("\u21c5")) AppGlobals.set_File_Dir_TO();
        else AppGlobals.set_File_Dir_RND();
        liste_Index = position_walk;
        mWalkPosition = position_walk;
        // Adds the item counts of every group before this one. For example, mGroup_position 2,
        // counts {3, 4} and position 1 give 1 + 3 + 4 = 8, so walk number 9.
        for (int number_Level = 0; number_Level < mGroup_position; number_Level++)
            liste_Index += mGroup_NbrItems[number_Level];
        // The stored walk name is lowercased, while the title set below keeps the original case.
        String walk_name = mWalk_list.get(liste_Index).toLowerCase(Locale.ENGLISH);
        AppGlobals.is_Key_Down = false;
        AppGlobals.walk_name = walk_name;
        // A header ending in ⇅ gets the suffix " TW⇅" and two walk files, and any other header
        // gets " OW↺" and one file.
        if (mListOfData.get(mWalkPosition).endsWith("\u21c5")) AppGlobals.suffix_Name = " TW\u21c5";
        else AppGlobals.suffix_Name = " OW\u21ba";
        AppGlobals.setUserWalkTitle(mWalk_list.get(liste_Index));
        AppGlobals.setNormalMode();
        if (mKind == 1) {
            AppGlobals.set_Ref_File_Read();
            AppGlobals.set_Ref_File_Rec();
            AppGlobals.set_File_Dir_TO();
            AppGlobals.setReadDirectory("REF");

        } else {
            AppGlobals.set_User_File_Read();
            AppGlobals.set_User_File_Rec();
        }
        if (mListOfData.get(mWalkPosition).endsWith("\u21c5")) AppGlobals.nbrWalkFiles = 2;
        else AppGlobals.nbrWalkFiles = 1;
        // The direction mode is set last from nbrWalkFiles, so it also overrides the REF branch's
        // call.
        if (AppGlobals.nbrWalkFiles == 1) AppGlobals.set_File_Dir_RND();
        else AppGlobals.set_File_Dir_TO();
        // The walk number is the 1-based form of the flat index.
        AppGlobals.setWalkNumber(liste_Index + 1);
    }

    /**
     * Gives the previously touched header its stripe colour back, cyan for an odd position and
     * white for an even one, unless it is the same view. Then toggles the touched one: a header in
     * a stripe colour becomes yellow on grey and selected, any other header goes back to its
     * stripe colour. For example, tapping header 3 twice leaves it cyan with is_Track_Selected
     * false.
     */
    private void setting_Title_Colour(TextView title, int title_Position) {
        // Cleared first, so it ends true only when this touch turned the highlight on.
        AppGlobals.is_Track_Selected = false;
        if (walk_position_Selected % 2 != 0) {
            if (walk_title_Selected != null && walk_title_Selected != title) {
                walk_title_Selected.setTextColor(Color.CYAN);
                walk_title_Selected.setBackgroundColor(0);
            }
        } else if (walk_title_Selected != null && walk_title_Selected != title) {
            walk_title_Selected.setTextColor(Color.WHITE);
            walk_title_Selected.setBackgroundColor(0);
        }
        if (title.getCurrentTextColor() == Color.CYAN || title.getCurrentTextColor() == Color.WHITE) {
            title.setTextColor(Color.YELLOW);
            // 0x80A0A0A0 is a half-transparent grey, with alpha 0x80.
            title.setBackgroundColor(0x80A0A0A0);
            AppGlobals.is_Track_Selected = true;
        } else {
            if (title_Position % 2 != 0) title.setTextColor(Color.CYAN);
            else title.setTextColor(Color.WHITE);
            title.setBackgroundColor(0);
        }
        walk_title_Selected = title;
        walk_position_Selected = title_Position;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Throws NullPointerException when the group's title has no child list.
        return Objects.requireNonNull(this.mListDataChild.get(this.mListOfData.get(groupPosition))).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        try {
            return Objects.requireNonNull(this.mListDataChild.get(this.mListOfData.get(groupPosition))).size();
        } catch (Exception e) {return 0;}
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.mListOfData.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public int getGroupCount() {
        return this.mListOfData.size();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        String headerTitle = (String) getGroup(groupPosition);
        // Inflates only when no recycled row is offered; otherwise the recycled row is rebound.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (infalInflater != null) convertView = infalInflater.inflate(R.layout.layout_list_walk, parent, false);
        }
        Objects.requireNonNull(convertView);
        TextView lblListHeader = convertView.findViewById(R.id.lblListWalk);
        lblListHeader.setText(headerTitle);
        int width = convertView.getResources().getDisplayMetrics().widthPixels;
        int height = convertView.getResources().getDisplayMetrics().heightPixels;
        // Text size changes only when classification is non-zero, otherwise the layout's size
        // stays. Portrait uses 10 or 15 dp and landscape 12 or 18 dp, the smaller size when
        // is_Phone is 0.
        if (height > width) {/*Hauteur > Largeur*/
            if (AppGlobals.classification != 0) {
                if (AppGlobals.is_Phone == 0) lblListHeader.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                else lblListHeader.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            }
        } else if (AppGlobals.classification != 0) {
            if (AppGlobals.is_Phone == 0) lblListHeader.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            else lblListHeader.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        }
        // Collapsed headers alternate cyan and white by position, and expanded ones are yellow on
        // dark grey.
        if (!isExpanded) {
            if (groupPosition % 2 != 0) lblListHeader.setTextColor(Color.CYAN);
            else lblListHeader.setTextColor(Color.WHITE);
            lblListHeader.setBackgroundColor(0);
        } else {
            lblListHeader.setTextColor(Color.YELLOW);
            lblListHeader.setBackgroundColor(Color.DKGRAY);
        }
        // The listeners are set again on every bind, so a recycled row acts on its current
        // groupPosition. The long press returns true, so no click follows, and it sets
        // long_Pressed to 2 where a click sets 1.
        lblListHeader.setOnLongClickListener(v -> {
            setting_Title_Colour(lblListHeader, groupPosition);
            set_Walk_data(groupPosition);
            AppGlobals.long_Pressed = 2;
            if (AppGlobals.is_Track_Selected) AppGlobals.isToast(v.getContext(), AppGlobals.is_Title(AppGlobals.walk_name) + SELECTION, Toast.LENGTH_SHORT, 0);
            return true;
        });
        lblListHeader.setOnClickListener(v -> {
            setting_Title_Colour(lblListHeader, groupPosition);
            set_Walk_data(groupPosition);
            // The toast appears only when this tap turned the selection on, not when it cleared
            // it.
            if (AppGlobals.is_Track_Selected) AppGlobals.isToast(v.getContext(), AppGlobals.is_Title(AppGlobals.walk_name) + SELECTION, Toast.LENGTH_SHORT, 0);
            AppGlobals.long_Pressed = 1;
        });
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are the group and child positions themselves.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
