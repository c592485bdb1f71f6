/*
 * Builds a three-level expandable list of track files: each group is a folder under the root, its
 * single child is a nested list of that folder's tracks, and every track maps to the same menu
 * items. The constructor runs are_Walks once per folder. are_Walks reads each track header through
 * is_Classification_String, which fills the shared mNamesToSort and mClassifToSort lists and adds
 * to mDistance. The sorted display lines are stored per group, and the file names are appended to
 * mWalk_list, which all groups share. getGroupView tracks which groups are open and sets the
 * AppGlobals area, and getChildView builds a WalkLevelAdapter and posts a scroll.
 */
package com.braderia;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import com.braderia.TextBuilder;

//Adapter class to categorize content of appendix (of tracks) by folder names
// within the main expandable list view
class GroupLevelAdapter extends BaseExpandableListAdapter {

    /**
     * Number of display lines in each group, indexed by group position; are_Walks caps it at 32,
     * so the short cast cannot overflow; WalkLevelAdapter and scrollToLastItem read it.
     */
    private final short[] mGroup_NbrItems = new short[AppGlobals.NBR_MAX_OF_GROUPS];
    /**
     * mGroupPosition is the group passed to the latest getChildView call, and mChildPosition is
     * the track last expanded in a nested list; scrollToLastItem uses both.
     */
    private int mGroupPosition, mChildPosition;
    /**
     * Threshold of 6 lines used by scrollToLastItem to decide whether an opened entry lies near
     * the bottom.
     */
    private final int NBR_TRACK_LINES =5 + 1;

    /**
     * Copy of the caller's group names, cut to 8 entries by the constructor; its entries are also
     * the keys of mListData_SecondLevel_Map.
     */
    private final List<String> mListOfData; // List of groups
    /**
     * Group name (as given by the caller, not the folder title) to the sorted display lines of its
     * tracks.
     */
    private final Map<String, List<String>> mListData_SecondLevel_Map;
    /**
     * Keyed by display line, so identical lines in two groups share one entry; every value is the
     * same menu list.
     */
    private final Map<String, List<String>> mListData_ThirdLevel_Map; // HashMap = childs of childs
    private int mNbrOfGroups;

    /**
     * mOpenGroupItems holds expanded group positions as decimal strings; mGroup_list holds folder
     * titles in group order; mWalk_list holds track file names of all groups in display order.
     */
    private final ArrayList<String> mOpenGroupItems, mGroup_list ,mWalk_list; // store the different open folder indexes

    /**
     * Marks a hybrid track: is_Classification_String appends it to the info text, and are_Walks
     * moves it after the title.
     */
    private static final String DOUBLE_ARROW_STR="\u21C5";
    private static final String TWO_SPACES="  ";
    /**
     * True until every group is first seen closed; that first time the init area is set to empty,
     * and afterwards to "AREAS/".
     */
    private Boolean mIs_First;
    /**
     * Set to 1 + the last open group's position, or to the group count when all are closed; reset
     * to 0 when the last open group is removed.
     */
    private int mPreviousFolder;
    private final float[] mGroup_Distance = new float[AppGlobals.NBR_MAX_OF_GROUPS];
    /**
     * mDistance gathers the distance of one folder while it is scanned; mPreviousDistance is the
     * last km value toasted by getGroupView.
     */
    private float mDistance,mPreviousDistance;
    /**
     * Parallel lists whose entries start with an 8-digit key and a '-' at index 8, so substring(0,
     * 8) is the key and substring(9) the payload; they are cleared before each folder.
     */
    private final List<String>mNamesToSort,mClassifToSort;
    /**
     * Holds the sort description in the constructor and is later reused for the total distance
     * message in getGroupView.
     */
    private StringBuilder sortDescription;

    private final ExpandableListView mExpandableListView;

    /**
     * Expects group_list to hold folder names under root; ext_old is the part that comes before
     * the "rd.bin", "fr.bin" and "to.bin" endings of track file names.
     */
    public GroupLevelAdapter(final List<String>group_list,final String root,final String ext_old,
                             final ExpandableListView el)

    {
        // The working copy lets the constructor cut the list to 8 groups without touching the
        // caller's list.
        this.mListOfData = new ArrayList<>();
        this.mListOfData.addAll(group_list);
        this.mWalk_list = new ArrayList<>();
        this.mGroup_list = new ArrayList<>();
        this.mOpenGroupItems = new ArrayList<>();
        mPreviousFolder = 0;
        mPreviousDistance = 0;
        mIs_First = true;
        mDistance=0;
        mNamesToSort= new LinkedList<>();
        mClassifToSort= new LinkedList<>();

        for(int tar = 0; tar < AppGlobals.NBR_MAX_OF_GROUPS; tar++) {
            mGroup_NbrItems[tar] = 0;
            mGroup_Distance[tar]=0;
        }
        this.mExpandableListView=el;

        mListData_SecondLevel_Map = new HashMap<>();
        this.mNbrOfGroups=group_list.size();
        // Published before the loop and written again if the list is cut.
        AppGlobals.Nbr_Of_Groups=mNbrOfGroups;

        for(int i = 0 ; i < mNbrOfGroups ; i++) {

                // At the ninth group the list is cut: with 11 folders, subList(8, 11) is cleared,
                // and both counts become 8 before the loop stops.
                if (i >= 8) {
                    AppGlobals.isToast(el.getContext(), " Limited Version to 8 Groups", Toast.LENGTH_LONG,0);
                    mListOfData.subList(i, mNbrOfGroups).clear(); AppGlobals.Nbr_Of_Groups = mNbrOfGroups = i;
                    break; }

                String folder_to_zip=group_list.get(i);
                String group_title = AppGlobals.is_Folder_Name(folder_to_zip);

                File[] list = new File(root+group_title+"/").listFiles();
                if(list != null) {
                    Arrays.sort(list);
                }

                // Reset so that mDistance holds only this folder's sum after are_Walks returns.
                mDistance=0;

                // Cleared so that each folder's sort covers only its own tracks.
                mNamesToSort.clear();
                mClassifToSort.clear();

                // Returns the display lines and, as a side effect, appends the file names to
                // mWalk_list in the same order.
                final ArrayList<String> walks = are_Walks(el.getContext(), TextBuilder.buildPath(root, group_title), mWalk_list, ext_old);
                mGroup_NbrItems[i] = (short)walks.size();

                // mDistance is in metres here; AppGlobals.total_Distance keeps adding it.
                mGroup_Distance[i]=mDistance;
                AppGlobals.total_Distance = AppGlobals.total_Distance + mDistance;

                AppGlobals.nbr_Items += walks.size();

                mGroup_list.add(group_title);
                // Keyed by the raw group name because getChildView looks the lines up through
                // getGroup.
                mListData_SecondLevel_Map.put(folder_to_zip,walks);
        }

        sortDescription = new StringBuilder("Sorted by ");

        // Maps classification codes 0 to 5 to a name; any other code adds no name but still gets
        // an order word, as in "Sorted by  Ascending Order".
        if(AppGlobals.classification == 1) sortDescription.append("Chronological");
        else if(AppGlobals.classification == 2) sortDescription.append("Tracks Length");
        else if(AppGlobals.classification == 3) sortDescription.append("Average Speed");
        else if(AppGlobals.classification == 4) sortDescription.append("Tracks Elevation");
        else if(AppGlobals.classification == 5) sortDescription.append("Tracks Duration");
        else if(AppGlobals.classification == 0) sortDescription.append("Alphabetical");
        // Alphabetical order is always ascending, so no direction is added for code 0.
        if(AppGlobals.classification != 0) {
            if (AppGlobals.is_Reverse_Order) sortDescription.append(" Descending");
            else sortDescription.append(" Ascending");
        }
        sortDescription.append(" Order");

        // The total is shown in whole km, truncated: 12,750 m gives 12 km(s).
        AppGlobals.isToast(el.getContext(),TextBuilder.formatTrackSummary(new StringBuilder().append(AppGlobals.nbr_Items).append(" Track(s)  i.e. "), (int) (AppGlobals.total_Distance / 1000f), " km(s)"), Toast.LENGTH_SHORT,6000);
        AppGlobals.isToast(el.getContext(), sortDescription.toString(), Toast.LENGTH_SHORT,8000);

        // third level of the ExpandableListView: the same menu items for every track
        mListData_ThirdLevel_Map = new HashMap<>();

        String[] MENU_ITEMS =  el.getResources().getStringArray(R.array.MENU_ITEMS);

            // Walks every group's display lines so that each track line gets the menu list as its
            // third level.
            for (Map.Entry<String, List<String>> entry : mListData_SecondLevel_Map.entrySet()) {
                Object entryValue = entry.getValue();
                if (entryValue instanceof List) {
                    List<?> taskNameList = (List<?>) entryValue;
                    Iterator<?> iter = taskNameList.iterator();
                    int len = taskNameList.size();
                    for (int i = 0; i < len; i++) {
                        mListData_ThirdLevel_Map.put(String.valueOf(iter.next()),Arrays.asList(MENU_ITEMS));
                    }
                }
            }
        }

    /**
     * Static entry point so that the TargetRunnable posted in getChildView can reach the private
     * scrollToLastItem.
     */
    public static void scrollToLastItem(GroupLevelAdapter gT)
    {
        gT.scrollToLastItem();
    }

    //Get all list of walks, and categorize them by folder
    private ArrayList<String> are_Walks(final Context context, final String root, final ArrayList<String> file_names, final String ext_old) {

        ArrayList<String> file_list = new ArrayList<>(); // display lines of the tracks (their file names go to file_names)
        final File info = new File(root);
        boolean crr_exist = false;
        // Screen size decides whether a sorted line puts the title on its own first line.
        final int width= context.getResources().getDisplayMetrics().widthPixels;
        final int height = context.getResources().getDisplayMetrics().heightPixels;
        // On a portrait screen with AppGlobals.is_Phone 0, the title goes on its own line above the
        // figures.
        boolean isSplitVertically=  width < height && AppGlobals.is_Phone ==0 ;
        String crr=null;
        File[] list = info.listFiles();
        if(list != null) {
            Arrays.sort(list);
        }
        // listFiles returns null when the folder is missing or cannot be listed, and
        // requireNonNull then throws a NullPointerException.
        Objects.requireNonNull(list);
        // cpt_rd starts at 1 and goes up for each "rd" track and each hybrid pair, in file-name
        // order; it becomes the idx key.
        int cpt_rd=1,file_len,pre_len;

        // The files are sorted by name, so for the same prefix the "fr.bin" file comes before its
        // "to.bin" file ('f' sorts before 't'), which the pairing below relies on.
        for (File file : list) {
            file_len= file.getName().length();
            // Drops the last 11 characters; this runs before the hidden and directory tests, so
            // a name shorter than 11 characters gives an empty prefix.
            pre_len= Math.max(file_len - AppGlobals.SHORT_SUFFIX, 0);

            // Lowercased in the English locale, so prefixes compare the same whatever the device
            // locale.
            final String file_name_prefix= file.getName().substring(0,pre_len).toLowerCase(Locale.ENGLISH);

            if (!(file.isHidden()) && file.canRead() && !file.isDirectory()) {
                if (file.getName().endsWith(ext_old +"rd.bin")) {
                    is_Classification_String(context,"RD",file.getPath(), cpt_rd, file_name_prefix); // Specific treatment of a .rd file
                    cpt_rd++;
                }
                else if (file.getName().endsWith(ext_old+"fr.bin")) {
                    crr= file_name_prefix;
                    crr_exist = true;
                }
                // A -to.bin file with the same name as the previous -fr.bin file
                else if (file.getName().endsWith(ext_old+"to.bin")
                        &&  crr_exist && file_name_prefix.startsWith(crr)
                        && file_name_prefix.length()==(crr).length()) {
                    // Specific treatment of a hybrid (both "fr" and "to" files were found in sequence)
                    is_Classification_String(context,"TO",file.getPath(), cpt_rd, crr);
                    cpt_rd++;
                    crr_exist = false; // avoid treatments with a new alone "to" file
                }
            }
        }

        // The key is zero-padded to 8 digits, so comparing it as text orders it numerically:
        // "00012345" sorts before "00100000".
        final Comparator<String> byKey = new Comparator<String>() {
            @Override
            public int compare(String a, String b) { return a.substring(0, 8).compareTo(b.substring(0, 8)); }
        };
        // Code 0 always sorts ascending, and its key is idx, which keeps file-name order.
        if (AppGlobals.classification !=0 && AppGlobals.is_Reverse_Order) {
            // The two lists are sorted apart on the 8-digit key alone; the sort is stable, so
            // equal keys keep file order in both and index i stays on the same track.
            Collections.sort(mNamesToSort, Collections.reverseOrder(byKey)); // reverse sorting list of track names (according to the classification: length or speed etc ...)
            Collections.sort(mClassifToSort, Collections.reverseOrder(byKey)); // reverse sorting list of track strings (according to the classification: length or speed etc ...)
        }else {Collections.sort(mNamesToSort, byKey); Collections.sort(mClassifToSort, byKey);}

        int sz = mNamesToSort.size();
        // i is increased at the end of the body so that the break at i == 31 keeps 32 lines.
        for (int i = 0; i < sz; ) {
            StringBuilder str = new StringBuilder();

            // Pads the line number: numbers 1 to 9 get four spaces and 10 to 99 get two, so with i
            // = 9 the number 10 gets two spaces.
            if (i < 9) str.append("    ");
            else if (i < 99) str.append(TWO_SPACES);

            String SEA="";
            // Removes the key and '-', leaving the lowercased prefix, which is the file name
            // without its last 11 characters.
            final String file_name=mNamesToSort.get(i).substring(9) ;
            file_names.add(file_name);

            if(file_name.endsWith("-acc")) SEA=" \u279C"; // arrow (the filename ends "-acc")
            else if(file_name.endsWith("-gui")) SEA=" \u219F"; // up arrow (the filename ends "-gui")
            else if(file_name.endsWith("-vrt")) SEA=" \u221E";  // infinity ∞ (the filename ends "-vrt")

            // The info text of the same track, which starts with "  [".
            final String crr0=mClassifToSort.get(i).substring(9);
            str.append(i + 1).append(". ");

            // Alphabetical mode shows only the number, the title and the suffix mark, without the
            // figures.
            if(AppGlobals.classification == 0) { // Alphabetical order
                str.append(AppGlobals.is_Title(mNamesToSort.get(i).substring(9)));
                str.append(SEA);// report -acc , -gui or -vrt
            }
            else {
                if(isSplitVertically) str.append(" ").append(AppGlobals.is_Title(mNamesToSort.get(i).substring(9))).append("\n");
                // The hybrid arrow is removed here and added again after the title.
                if(crr0.endsWith(DOUBLE_ARROW_STR))str.append(crr0, 0, crr0.length() - 1);
                else str.append(crr0);

                if(!isSplitVertically) str.append(" ").append(AppGlobals.is_Title(mNamesToSort.get(i).substring(9))).append(SEA); // report -acc , -gui or -vrt
            }

            if(crr0.endsWith(DOUBLE_ARROW_STR)) str.append(" ").append(DOUBLE_ARROW_STR);
            if(crr0.endsWith("\u221E")) str.append(" ").append("\u221E");

            file_list.add(str.toString());
            // Stops after the 32nd line, so later tracks of this folder get no line and no entry
            // in file_names.
            if(i == 31) {
                AppGlobals.isToast(context, " Limited Version to 32 Items", Toast.LENGTH_LONG,10000);
                break;
            }
            i++;
        }
        return file_list;
    }

    // Reads the header of a track file (and of its -fr file for a hybrid track)
    // and builds its display line and its sorting keys
    // (idx keeps the file order between items with equal keys)

    private void is_Classification_String(final Context context, final String key_str, final String title, final int idx,
                                          final String crr) {

        final String transition_path, info;
        // The info text is built as "  [distance km - ... ]", and a hybrid mark may follow.
        final StringBuilder str = new StringBuilder( "  [" );

        try
        {
            int alt_max, alt_min, speed;
            long calendar, date_to, date_fr, min_duration;

            final Format df;
            // Path of the matching "fr.bin" file; only read for a hybrid track.
            transition_path = title.replace("to.bin", "fr.bin");

            RandomAccessFile io = new RandomAccessFile( title, "r" );

            // Reads the start and end dates of the track; their difference is the elapsed time.
            calendar = AppGlobals.Is_Reference_Date( io, 0 ); // start date
            date_to = AppGlobals.Is_Reference_Date( io, 1 );
            date_fr = date_to - calendar; // elapsed time

            final byte modality = AppGlobals.Is_Reference_Data_Byte( io, 4); // locomotion mode
            alt_min = AppGlobals.Is_Reference_Data_Int( io, 18);// minimum altitude
            alt_max = AppGlobals.Is_Reference_Data_Int( io, 22 );// maximum altitude
            int distance = AppGlobals.Is_Reference_Data_Int( io, 48);// total distance
            int total_steps = AppGlobals.Is_Reference_Data_Int( io, 0);
            int calories = AppGlobals.Is_Reference_Data_Int( io, 56);

            min_duration = AppGlobals.Is_Reference_Data_Int( io, 64); // time taken off the elapsed time

            speed = AppGlobals.Is_Reference_Data_Short( io, 28);
            // A byte at offset 0 of 0 or less is passed to is_Walk_Level as 1, and any other value
            // as 0.
            byte fun_asc = AppGlobals.Is_Reference_Data_Byte( io, 0 );
            final boolean fun_asc_c = fun_asc <= 0;

            io.close();

            String space;
            String precision="";
            String hybrid_mark="";

            // hybrid track: the data of the matching -fr file are added
            if(key_str.startsWith("TO")) {
                // A hybrid track adds the second file's elapsed time, distance, steps, calories
                // and removed time, and widens the altitude range.
                RandomAccessFile io_bis = new RandomAccessFile(transition_path, "r");

                date_fr = AppGlobals.Is_Reference_Date(io_bis, 1) - AppGlobals.Is_Reference_Date(io_bis, 0) + date_fr; // elapsed time of the second slice to be added

                distance += AppGlobals.Is_Reference_Data_Int( io_bis, 48 );// Metres

                total_steps += AppGlobals.Is_Reference_Data_Int( io_bis, 0 );
                calories += AppGlobals.Is_Reference_Data_Int( io_bis, 56);

                min_duration += AppGlobals.Is_Reference_Data_Int( io_bis, 64 );

                int min_alt= AppGlobals.Is_Reference_Data_Int( io_bis, 18 ); // altitude min
                int max_alt= AppGlobals.Is_Reference_Data_Int( io_bis, 22 ); // altitude max
                if(min_alt < alt_min) alt_min=min_alt;
                if(max_alt > alt_max) alt_max=max_alt;
                // The plain mean of both speeds, not weighted by duration: 120 and 80 give 100.
                speed =(speed + AppGlobals.Is_Reference_Data_Short( io_bis, 28))/2;
                hybrid_mark = DOUBLE_ARROW_STR;

                io_bis.close();
            }

            // Altitude range, used as the displayed height gain and as the elevation key.
            int flight= alt_max-alt_min; // in metres !

            // Narrower numbers get more padding so that the figures line up; values under 100000
            // get four spaces.
            if(distance<100000) space="    ";
            else if(distance<1000000) space ="  "; else space=""; // Huge distance => no space
            str.append(space);

            // A distance of 123456 shows as (int)(123.456) / 10 = 12.3 km; from 10000000 upward
            // the decimal is dropped, so 12345678 shows as 1234.
            if(distance >= 10000000) str.append((int) (distance / 10000));
            else str.append((int)( distance/1000f ) / 10f);

            str.append(" km - ") ;

            // Duration shown is the elapsed time minus the removed time read at offset 64.
            min_duration = date_fr - min_duration;

            // Keeps the first five characters with ':' replaced by 'H'; a leading zero then
            // becomes a space, so a value starting "01:23" gives " 1H23".
            String duration= AppGlobals.Time_Convert(min_duration).substring(0,5).replace(":","H");

            if(duration.startsWith("0")) duration=" "+duration.substring(1);

            // Speed 1250 gives (int)(1250 * 0.36) = 450, and 450 / 10 shows as 45.0 km/h.
            if(AppGlobals.classification ==3) { // Average Speed
                float kmperh= (int)(speed*0.36f );
                if(kmperh <100.0f) str.append("    ");
                else if(kmperh <1000.0f) str.append(TWO_SPACES);
                str.append(kmperh/10f).append(" km/h - ");
            }
            else  {
                if(flight<10) precision="    ";
                else if(flight<100) precision=TWO_SPACES;
                str.append(duration).append(" \u2934 ").append(precision).append(flight).append(" m - ") ;
            }

            // The date is formatted in the US locale, so the digits do not depend on the device
            // locale.
            df = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
            // Modes up to 6 show steps, calories, and either the first letter of the walk level
            // or, for chronological order, the start date; other modes show only their name and
            // the date in chronological order.
            if(modality <=6) {
                str.append(AppGlobals.is_Locomotion_Mode_F(modality)).append(" (")
                        .append(total_steps < 1000 ? "    " : total_steps < 10000 ? TWO_SPACES : "");
                str.append(total_steps).append(" Steps").append(" - ");

                str.append(calories < 100 ? "    " : calories < 1000 ? TWO_SPACES : "");
                str.append(calories).append(" Cal");

                if (AppGlobals.classification != 1) {
                    // distance / 10 is the same scale that is added to mDistance below.
                    final float total_distance =(distance/10f);
                    final String walk_level= AppGlobals.is_Walk_Level(fun_asc_c?1:0,modality,total_distance,min_duration,flight);
                    str.append(" - ").append(walk_level,0,1);
                    space = ")";
                }else space = ") - " + df.format(calendar);
            }
            else {
                str.append(AppGlobals.is_Locomotion_Mode_F(modality));
                if (AppGlobals.classification == 1) space = " - " + df.format(calendar);
                else space = "";
            }
            space=space+ "]";
            str.append(space);

            info=str.append(hybrid_mark).toString();

            // The sort key for each classification: idx keeps file order; speed and elevation are
            // multiplied by 1000 and idx is added, so speed 1250 at idx 3 gives 1250003.
            int crr_id;
            if(AppGlobals.classification == 0)crr_id = idx;
            else if(AppGlobals.classification == 1) crr_id = (int)((calendar)/1000000L);
            else if(AppGlobals.classification == 2) crr_id = (int)distance;
            else if(AppGlobals.classification == 3) crr_id = speed*1000 + idx; // idx is taken into account in order to avoid identical speeds
            else if(AppGlobals.classification == 4) crr_id = flight*1000 + idx;
            else if(AppGlobals.classification == 5) crr_id = (int)(min_duration/100);
            else crr_id = 0;

            // Zero-pads the key to the 8 digits that byKey compares.
            final NumberFormat formatter = new DecimalFormat("00000000"); // ascending sorting as well
            mNamesToSort.add(formatter.format(crr_id )+"-"+crr);
            mClassifToSort.add(formatter.format(crr_id )+"-"+info);
            // Adds to the folder total that the constructor stores in mGroup_Distance.
            mDistance+=(float)distance*0.1f;

        } catch ( FileNotFoundException e ) { AppGlobals.isToast(context, " File Not Found ! : "+ title, Toast.LENGTH_LONG,0); } catch ( IOException e ) { AppGlobals.isToast(context, "I/O Error !", Toast.LENGTH_LONG,0); } // catch
    }

    // Scrolls to the end of the list when the opened group or item is near the bottom
    private void scrollToLastItem() {
        // With 10 tracks, it scrolls only when the expanded track's index is at least 4; with 3
        // tracks, only when the group position is at least 2.
        int nbr = mGroup_NbrItems[mGroupPosition];

        if (NBR_TRACK_LINES <= nbr) {
            if (mChildPosition < nbr - NBR_TRACK_LINES) return; // the opened item is not among the last lines
        } else if (mGroupPosition + 1 + nbr < NBR_TRACK_LINES) return;
        // Scrolls to the position after the last row over 5000 ms.
        mExpandableListView.smoothScrollToPositionFromTop(mExpandableListView.getCount(), 0,5000);
    }

    // ************************* SECOND ExpandableListView Adapter ************************************

    @Override
    public int getGroupCount() {
        return this.mListOfData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group has one child: the whole nested list of its tracks.
        return 1;
    }

    @Override
    // returns the group (folder) name
    public Object getGroup(int groupPosition) {
        return this.mListOfData.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        return childPosititon;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions; hasStableIds reports them as stable.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View view, final ViewGroup parent) {

        final StringBuilder group_title = new StringBuilder((String) getGroup(groupPosition));
        final StringBuilder classification = new StringBuilder();

        boolean is_open = false;
        int idx_open = -1;

        // check whether this group is already registered as open
        Iterator<String> iterator = mOpenGroupItems.iterator();
        // Finds the position of this group in the open list; an entry is only added when none
        // exists, so at most one matches.
        for (int idx = 0, len = mOpenGroupItems.size(); idx < len; idx++) {

            if (String.valueOf(groupPosition).equals(iterator.next())) {
                is_open = true;
                idx_open = idx;
            }
        }

        // A new row is inflated only when no recycled view is passed in.
        if (view == null) {
            LayoutInflater infalInflater = (LayoutInflater) parent.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (infalInflater != null) {
                view = infalInflater.inflate(R.layout.layout_list_group,
                        parent, false);
            }
        }

        final TextView item_open = (view != null)? view.findViewById(R.id.lblListGroup) :null;

        if (item_open != null) {
            item_open.setTypeface(null, Typeface.NORMAL);
            item_open.setTextSize(20);

            // Odd rows are white and even rows amber.
            if(groupPosition %2 !=0)item_open.setTextColor(Color.WHITE); else item_open.setTextColor(0xFFFFA000); // Amber

            // A collapsed group is removed from the open list, and when none is left,
            // mPreviousFolder is reset.
            if (!isExpanded) {
                item_open.setBackgroundColor(Color.TRANSPARENT);

                if (idx_open >= 0) {
                    mOpenGroupItems.remove(idx_open);
                    if (mOpenGroupItems.size() == 0) mPreviousFolder = 0;
                }
            } else {
                // An expanded group is registered once and makes its folder the current, last and
                // init area.
                item_open.setBackgroundColor(0x8F50A0AF);
                // groupPosition is the open item
                if (!is_open) mOpenGroupItems.add(String.valueOf(groupPosition));
                AppGlobals.setArea((mGroup_list.get(groupPosition) + "/"));
                AppGlobals.last_Area = AppGlobals.getArea();
                AppGlobals.setInitArea((mGroup_list.get(groupPosition) + "/"));

                // Appends the one-letter sort code, and for codes other than 0 a direction arrow.
                if(AppGlobals.classification == 1) classification.append(", C");
                else if(AppGlobals.classification == 2) classification.append(", L");
                else if(AppGlobals.classification == 3) classification.append(", S");
                else if(AppGlobals.classification == 4) classification.append(", H");
                else if(AppGlobals.classification == 5) classification.append(", D");
                else  classification.append(", A");

                if(AppGlobals.classification !=0) {
                    if (AppGlobals.is_Reverse_Order) classification.append("\u2798"); else classification.append("\u279A");
                }
                // Rounded to the nearest km: 12,600 m gives 13.
                int crr_distance=(int)(mGroup_Distance[groupPosition]/1000f+0.5f);
                sortDescription= new StringBuilder("Total Distance : " + crr_distance + " km(s)");
                // getGroupView runs again on every redraw, so the toast is shown only when the
                // value differs from the last one.
                if(crr_distance != 0 && mPreviousDistance!=crr_distance)
                    AppGlobals.isToast(parent.getContext(),sortDescription.toString(), Toast.LENGTH_SHORT,3000);
                mPreviousDistance=crr_distance;
            }
            group_title.append(classification).append(")");
            item_open.setText(group_title);
            // Only the last group's row updates mPreviousFolder and the init area, so this runs
            // once per pass over the rows.
            if (mNbrOfGroups == groupPosition+1) {
                if (mOpenGroupItems.size() != 0) {
                    mPreviousFolder = 1 + Integer.parseInt(mOpenGroupItems.get(mOpenGroupItems.size() - 1));
                }
                else {
                    if ( mPreviousFolder != groupPosition + 1) { // The condition "mPreviousFolder != idx+1"
                        // avoids running the code
                        // during the closing animation of the last group

                        if(mIs_First) { // first time: no area
                            AppGlobals.setInitArea("");
                            mIs_First=false;
                        }
                        else AppGlobals.setInitArea("AREAS/"); //  Go back to the list of areas
                        mPreviousFolder = groupPosition+1;
                    }
                }
            }
        }
        return view;
    }

    @Override
    // PARENT: list of different categories of files (converted to folder titles)
    // CHILD: the tracks of every category
    public View getChildView(final int groupPosition, int childPosition, final boolean isLastChild, View view, final ViewGroup parent)
    {
        // A new nested list and adapter are made on each call; the recycled view passed in is not
        // reused.
        final CustomListView secondLevelExpListView = new CustomListView(parent.getContext());

        final String titleText = (String) getGroup(groupPosition); // file (folder ) name

        // The adapter gets this group's lines, the shared menu map, the shared file name list, the
        // per-group counts and the group position.
        WalkLevelAdapter walkLevelAdapter = new WalkLevelAdapter(mListData_SecondLevel_Map.get(titleText),
                mListData_ThirdLevel_Map, mWalk_list, mGroup_NbrItems, groupPosition);
        secondLevelExpListView.setAdapter(walkLevelAdapter);
        secondLevelExpListView.setGroupIndicator(null);

        mGroupPosition = groupPosition; /* just used to determine the last visible position entry of the whole ExpandableListView by childPosition below */
        // Keeps one track open at a time: expanding a track collapses the one that was open
        // before, and the expanded index is stored for scrollToLastItem.
        secondLevelExpListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            int previousGroup = -1;
            @Override
            public void onGroupExpand(int groupPosition) {
                mChildPosition = groupPosition;
                if (groupPosition != previousGroup)
                    secondLevelExpListView.collapseGroup(previousGroup);
                previousGroup = groupPosition;
            }
        });

        // Posted so that it runs on the UI thread after the current layout pass.
        mExpandableListView.post(new TargetRunnable(3,this)); /* to scroll to last item */

        return secondLevelExpListView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
