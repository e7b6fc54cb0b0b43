/*
 * Presents a requirement filter screen with four collapsible groups of toggle buttons (gender,
 * age, education, assets) and hands the chosen ids back to the calling activity. initUi reads any
 * list of previously chosen ids from the intent, binds the views, then replays those ids through
 * setChecked so that onCheckedChanged refills the per-group maps exactly as a user tap would. As
 * the user toggles options, onCheckedChanged keeps each group's map and its "none" toggle in step.
 * The OK branch of onClick flattens the maps into a list and into ';'-terminated strings, puts
 * them in the result intent and finishes. An EventBus subscription, registered in onCreate and
 * released in onDestroy, lets a finish event close the screen from elsewhere.
 */
package com.dralato.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dralato.R;
import com.dralato.bean.event.YYEvent;
import com.dralato.context.YYLog;
import com.dralato.ui.base.BaseActivity;
import com.dralato.ui.base.IBaseView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @type 需求筛选
 */
public class FilterActivity extends BaseActivity implements IBaseView.InitUI,View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Extra keys of the result intent; each carries one group's ids written as "id;" pieces, so
     * two chosen ids A and B arrive as "A;B;" and no choice at all arrives as an empty string.
     */
    public static final String GENDER_FILTER = "gender_filter";
    public static final String AGE_FILTER = "age_filter";
    public static final String EDU_FILTER = "edu_filter";
    public static final String ASSERTS_FILTER = "asserts_filter";

    /**
     * Key used both to read the incoming list of chosen ids and to write the outgoing full list,
     * so a caller can pass the last result back in and get the same options checked again.
     */
    public static final String FILTER_LIST = "filter_list";

    /**
     * Tips row; initTabRequire hides it as soon as the views are bound.
     */
    private LinearLayout linTips;
    private LinearLayout linGender;
    private LinearLayout linAge;
    private LinearLayout linDegree;
    /**
     * Collapsible option containers, one per group; clicking a group's header text (or, for
     * assets, the whole resources row) flips its visibility through showViewOrNot.
     */
    private LinearLayout LinResource;

    /**
     * Arrow beside each header; showViewOrNot points it down while the group is hidden and up
     * while it is shown.
     */
    private ImageView ivGenderArrow;
    private ImageView ivAgeArrow;
    private ImageView ivDegreeArrow;
    private ImageView ivResourceArrow;

    private TextView tvGender;
    private TextView tvAge;
    private TextView tvDegree;
    private TextView tvResource;

    private TextView authenNextTxt;

    /**
     * Gender toggles; the three are treated as mutually exclusive by onCheckedChanged.
     */
    private ToggleButton toggleFemale;
    private ToggleButton toggleMale;
    private ToggleButton toggleGenderNone;

    /**
     * Age toggles; any number of the five ranges can be checked together, while toggleAgeNone is
     * unchecked whenever one of them is checked.
     */
    private ToggleButton toggleAgeUnder18;
    private ToggleButton toggleAge18_25;
    private ToggleButton toggleAge25_40;
    private ToggleButton toggleAge40_60;
    private ToggleButton toggleAgeAbove60;
    private ToggleButton toggleAgeNone;

    /**
     * Education toggles, handled like the age group: several can be checked, and toggleEduNone is
     * unchecked whenever one of them is.
     */
    private ToggleButton  toggleEduSenior;
    private ToggleButton  toggleEduDaZuan;
    private ToggleButton  toggleEduBenKe;
    private ToggleButton  toggleEduSuoShi;
    private ToggleButton  toggleEduBoShi;
    private ToggleButton  toggleEduNone;

    /**
     * Asset toggles; house and car can both be checked, and toggleResNone is unchecked when either
     * is.
     */
    private ToggleButton  toggleHasHouse;
    private ToggleButton  toggleHasCar;
    private ToggleButton  toggleResNone;

    private RelativeLayout relResources;

    /**
     * Each group's toggles in on-screen order; setItemTxtbg paints one member with the checked
     * background and all the others with the normal one.
     */
    private ArrayList<View> sexTxts = new ArrayList<>();
    private ArrayList<View> ageTxts = new ArrayList<>();
    private ArrayList<View> educateTxts = new ArrayList<>();
    private ArrayList<View> houseTxts = new ArrayList<>();

    /**
     * Builders for the result strings; the OK branch of onClick appends every id from the matching
     * map, each followed by ';', just before they are put into the result intent.
     */
    private StringBuilder demandSex = new StringBuilder();
    private StringBuilder demandAge =  new StringBuilder();
    private StringBuilder demanEducation =  new StringBuilder();
    private StringBuilder demanAssets =  new StringBuilder();

    /**
     * Currently chosen ids per group, with each id used as both key and value so the map acts as a
     * set: checking the same option twice leaves one entry. onCheckedChanged is the only place
     * that adds or removes entries, and sexMap is cleared at the start of each gender branch so it
     * holds at most one id.
     */
    private HashMap<String, String> sexMap = new HashMap<>();
    private HashMap<String, String> ageMap = new HashMap<>();
    private HashMap<String, String> eduMap = new HashMap<>();
    private HashMap<String, String> AssetsMap = new HashMap<>();
    /**
     * Ids passed in under FILTER_LIST; null when the caller sent none. The OK branch reuses this
     * list for the result, so it is cleared and rebuilt there rather than appended to.
     */
    private ArrayList<String> requires;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration must be balanced by the unregister in onDestroy, otherwise the bus keeps a
        // reference to this finished activity.
        EventBus.getDefault().register(this);
        // This activity is passed as the IBaseView.InitUI callback, whose initUi reads the intent
        // and wires up the views.
        showContentView(R.layout.activity_filter_layout_, this);
        setTitleText(R.string.filter);


    }

    @Override
    public void initUi() {
        // getStringArrayListExtra gives null when the extra is absent, which is why initTabRequire
        // checks for null before replaying.
        requires = getIntent().getStringArrayListExtra(FILTER_LIST);
        initTabRequire();
    }

    /**
     * Binds every view, fills the four view lists, makes this activity the click and check-change
     * listener, and finally replays the incoming ids. Fields used by onClick and onCheckedChanged
     * are null until this has run.
     */
    public void initTabRequire(){
        linTips = (LinearLayout) findViewById(R.id.publish_tabrequire_lin_tips);
        linTips.setVisibility(View.GONE);

        linGender = (LinearLayout) findViewById(R.id.publish_tab_require_lin_gender);
        linAge = (LinearLayout) findViewById(R.id.publish_tab_require_lin_age);
        linDegree = (LinearLayout) findViewById(R.id.publish_tab_require_lin_degree);
        LinResource = (LinearLayout) findViewById(R.id.publish_tab_require_lin_resource);

        ivGenderArrow = (ImageView) findViewById(R.id.publish_tabrequire_iv_gender_arrow);
        ivAgeArrow = (ImageView) findViewById(R.id.publish_tabrequire_iv_age_arrow);
        ivDegreeArrow = (ImageView) findViewById(R.id.publish_tabrequire_iv_degree_arrow);
        ivResourceArrow = (ImageView) findViewById(R.id.publish_tabrequire_iv_resource_arrow);

        tvGender = (TextView) findViewById(R.id.publish_tabrequire_tv_gender);
        tvAge = (TextView) findViewById(R.id.publish_tabrequire_tv_age);
        tvDegree = (TextView) findViewById(R.id.publish_tabrequire_tv_degree);
        tvResource = (TextView) findViewById(R.id.publish_tabrequire_tv_resource);

        // Header texts only open or close their group; the options themselves react through
        // onCheckedChanged.
        tvGender.setOnClickListener(this);
        tvAge.setOnClickListener(this);
        tvDegree.setOnClickListener(this);
        tvResource.setOnClickListener(this);

        // Each group follows the same three steps: look up its toggles, add them in order to the
        // group's view list, and register this activity as their check-change listener.
        toggleFemale = (ToggleButton)findViewById(R.id.publishrequireitemnv_txt);
        toggleMale = (ToggleButton)findViewById(R.id.publishrequireitemnan_txt);
        toggleGenderNone = (ToggleButton)findViewById(R.id.publishrequireitemsexall_txt);
        sexTxts.add(toggleFemale);
        sexTxts.add(toggleMale);
        sexTxts.add(toggleGenderNone);
        toggleFemale.setOnCheckedChangeListener(this);
        toggleMale.setOnCheckedChangeListener(this);
        toggleGenderNone.setOnCheckedChangeListener(this);

        toggleAgeUnder18 = (ToggleButton) findViewById(R.id.publishrequireitemageone_txt);
        toggleAge18_25 = (ToggleButton) findViewById(R.id.publishrequireitemagetwo_txt);
        toggleAge25_40 = (ToggleButton) findViewById(R.id.publishrequireitemagethree_txt);
        toggleAge40_60 = (ToggleButton) findViewById(R.id.publishrequireitemagefour_txt);
        toggleAgeAbove60 = (ToggleButton) findViewById(R.id.publishrequireitemagefive_txt);
        toggleAgeNone = (ToggleButton) findViewById(R.id.publishrequireitemageall_txt);

        ageTxts.add(toggleAgeUnder18);
        ageTxts.add(toggleAge18_25);
        ageTxts.add(toggleAge25_40);
        ageTxts.add(toggleAge40_60);
        ageTxts.add(toggleAgeAbove60);
        ageTxts.add(toggleAgeNone);

        toggleAgeUnder18.setOnCheckedChangeListener(this);
        toggleAge18_25.setOnCheckedChangeListener(this);
        toggleAge25_40.setOnCheckedChangeListener(this);
        toggleAge40_60.setOnCheckedChangeListener(this);
        toggleAgeAbove60.setOnCheckedChangeListener(this);
        toggleAgeNone.setOnCheckedChangeListener(this);

        toggleEduSenior = (ToggleButton) findViewById(R.id.publishrequireitemxulione_txt);
        toggleEduDaZuan = (ToggleButton) findViewById(R.id.publishrequireitemxulitwo_txt);
        toggleEduBenKe = (ToggleButton) findViewById(R.id.publishrequireitemxulithree_txt);
        toggleEduSuoShi = (ToggleButton) findViewById(R.id.publishrequireitemxulifour_txt);
        toggleEduBoShi = (ToggleButton) findViewById(R.id.publishrequireitemxulifive_txt);
        toggleEduNone = (ToggleButton) findViewById(R.id.publishrequireitemxuliall_txt);

        educateTxts.add(toggleEduSenior);
        educateTxts.add(toggleEduDaZuan);
        educateTxts.add(toggleEduBenKe);
        educateTxts.add(toggleEduSuoShi);
        educateTxts.add(toggleEduBoShi);
        educateTxts.add(toggleEduNone);

        toggleEduSenior.setOnCheckedChangeListener(this);
        toggleEduDaZuan.setOnCheckedChangeListener(this);
        toggleEduBenKe.setOnCheckedChangeListener(this);
        toggleEduSuoShi.setOnCheckedChangeListener(this);
        toggleEduBoShi.setOnCheckedChangeListener(this);
        toggleEduNone.setOnCheckedChangeListener(this);

        toggleHasHouse = (ToggleButton) findViewById(R.id.publishrequireitemcheone_txt);
        toggleHasCar = (ToggleButton) findViewById(R.id.publishrequireitechetwo_txt);
        toggleResNone = (ToggleButton) findViewById(R.id.publishrequireitemcheall_txt);
        houseTxts.add(toggleHasHouse);
        houseTxts.add(toggleHasCar);
        houseTxts.add(toggleResNone);
        toggleHasHouse.setOnCheckedChangeListener(this);
        toggleHasCar.setOnCheckedChangeListener(this);
        toggleResNone.setOnCheckedChangeListener(this);

        // The shared button is relabelled with the OK string; its click is the only path that sets
        // a result and finishes.
        authenNextTxt = (TextView) findViewById(R.id.publish_require_next_txt);
        authenNextTxt.setText(R.string.ok);
        authenNextTxt.setOnClickListener(this);

        // The whole resources row also toggles the assets group, matching what a click on
        // tvResource does.
        relResources = (RelativeLayout) findViewById(R.id.publish_tabrequire_rel_resources);
        relResources.setOnClickListener(this);


        // Must stay after every setOnCheckedChangeListener call above: the setChecked(true) calls
        // made during the replay fire onCheckedChanged, which is what puts the ids back into the
        // maps. If it ran earlier, the toggles would look checked while the maps stayed empty and
        // OK would return nothing for them.
        if(requires != null && !requires.isEmpty()){
            setSexItemTxtbg(requires);
        }
    }
    /**
     * Despite its name this restores all four groups. Ids are matched one by one and any id that
     * matches no branch is skipped. For gender the last matching id wins: [maleId, femaleId] ends
     * with only toggleFemale checked, while age, education and asset ids build up, so two age ids
     * leave both of those toggles checked.
     */
    private void setSexItemTxtbg(List<String> list){
        for(int i=0;i<list.size();i++)
        {
            String id = list.get(i);
            //nan
            if("f076f3d1-bdda-4a2f-ab34-9256d6a7804b".equals(id)){
                // setChecked(true) triggers onCheckedChanged only when the toggle was unchecked,
                // and that callback records the id in sexMap.
                toggleMale.setChecked(true);
                toggleFemale.setChecked(false);
                toggleGenderNone.setChecked(false);
            }
            //nv
            else if ("b86454f4-c186-42c8-8ea8-d82b26127cc7".equals(id)){
                toggleFemale.setChecked(true);
                toggleMale.setChecked(false);
                toggleGenderNone.setChecked(false);
            }
            //有房
            else if("76d65178-739e-420b-8486-d9cf2cd0119e".equals(id))
            {
                // Only the toggle for this id is checked and the group's "none" toggle is
                // unchecked; the other asset toggle keeps whatever state it already had.
                toggleHasHouse.setChecked(true);
                toggleResNone.setChecked(false);
            }
            else if("178f3c85-abde-4a8d-a90d-57a21e43c88a".equals(id))
            {
                toggleHasCar.setChecked(true);
                toggleResNone.setChecked(false);
            }
            //age
            else if("b3eecfa3-4b5a-46c1-9b7a-0f50cd542426".equals(id))
            {
                // As with assets, each age id checks its own range and clears toggleAgeNone
                // without touching the other ranges, so several ranges can be restored together.
                toggleAgeUnder18.setChecked(true);
                toggleAgeNone.setChecked(false);
            }
            else if("1ef62c07-037b-45ef-9d37-59526458c41b".equals(id))
            {
                toggleAge18_25.setChecked(true);
                toggleAgeNone.setChecked(false);
            }
            else if("fede112e-9598-425e-8545-c2f7871a0a4e".equals(id))
            {
                toggleAge25_40.setChecked(true);
                toggleAgeNone.setChecked(false);
            }
            else if("36590ea1-f872-4e4d-a26c-b10b5c82fb0a".equals(id))
            {
                toggleAge40_60.setChecked(true);
                toggleAgeNone.setChecked(false);
            }
            else if("1d50b7f3-e8d7-4179-9b78-a2738e1b88dd".equals(id)){
                toggleAgeAbove60.setChecked(true);
                toggleAgeNone.setChecked(false);
            }
            //学历
            else if("2a62d11d-0b17-49a4-8d2b-c3fdec4b275b".equals(id)){
                // The education ids follow the same pattern as the age ids.
                toggleEduSenior.setChecked(true);
                toggleEduNone.setChecked(false);
            }else if("b5aab2ae-1b46-4689-9b23-d81cb20e5ae3".equals(id)){
                toggleEduDaZuan.setChecked(true);
                toggleEduNone.setChecked(false);
            }else if("b53590c2-ab06-4d49-bade-5689f55f27ff".equals(id)){
                toggleEduBenKe.setChecked(true);
                toggleEduNone.setChecked(false);
            }else if("0ebe3885-d40d-46e4-8c56-2715f2ead801".equals(id)){
                toggleEduSuoShi.setChecked(true);
                toggleEduNone.setChecked(false);
            }else if("b6fd831c-8c0b-4a11-8201-e899b8160cf9".equals(id)){
                toggleEduBoShi.setChecked(true);
                toggleEduNone.setChecked(false);
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.publish_tabrequire_tv_gender:
                // Each header click collapses its group if it is showing and expands it otherwise.
                showViewOrNot(linGender,ivGenderArrow);
                break;
            case R.id.publish_tabrequire_tv_age:
                showViewOrNot(linAge,ivAgeArrow);
                break;
            case R.id.publish_tabrequire_tv_degree:
                showViewOrNot(linDegree,ivDegreeArrow);
                break;
            // Both the row and its text toggle the same assets container.
            case R.id.publish_tabrequire_rel_resources:
            case R.id.publish_tabrequire_tv_resource:
                showViewOrNot(LinResource,ivResourceArrow);
                break;
            case R.id.publishrequireitemsexall_txt:
            case R.id.publishrequireitemnan_txt:
            case R.id.publishrequireitemnv_txt:
                demandAge.delete(0, demandAge.length());
                setItemTxtbg(ageTxts, v);
                break;
            case R.id.publishrequireitemageall_txt:
                demandAge.delete(0, demandAge.length());
                setItemTxtbg(ageTxts,v);
                break;
            case R.id.publishrequireitemxuliall_txt:
                demanEducation.delete(0, demanEducation.length());
                setItemTxtbg(educateTxts,v);
                break;
            case R.id.publishrequireitemxulione_txt:
                demanEducation.append("2a62d11d-0b17-49a4-8d2b-c3fdec4b275b").append(";");
                v.setBackgroundResource(R.drawable.publishactionitembg_checked);
                toggleEduNone.setBackgroundResource(R.drawable.publishactionitembg_normal);


                break;
            case R.id.publishrequireitemxulitwo_txt:
                demanEducation.append("b5aab2ae-1b46-4689-9b23-d81cb20e5ae3").append(";");
                v.setBackgroundResource(R.drawable.publishactionitembg_checked);
                toggleEduNone.setBackgroundResource(R.drawable.publishactionitembg_normal);

                break;
            case R.id.publishrequireitemxulithree_txt:
                demanEducation.append("b53590c2-ab06-4d49-bade-5689f55f27ff").append(";");
                v.setBackgroundResource(R.drawable.publishactionitembg_checked);
                toggleEduNone.setBackgroundResource(R.drawable.publishactionitembg_normal);

                break;
            case R.id.publishrequireitemxulifour_txt:
                demanEducation.append("0ebe3885-d40d-46e4-8c56-2715f2ead801").append(";");
                v.setBackgroundResource(R.drawable.publishactionitembg_checked);
                toggleEduNone.setBackgroundResource(R.drawable.publishactionitembg_normal);

                break;
            case R.id.publishrequireitemxulifive_txt:
                demanEducation.append("b6fd831c-8c0b-4a11-8201-e899b8160cf9").append(";");
                v.setBackgroundResource(R.drawable.publishactionitembg_checked);
                toggleEduNone.setBackgroundResource(R.drawable.publishactionitembg_normal);

                break;
            case R.id.publishrequireitemcheall_txt:
                demanAssets.delete(0, demanAssets.length());
                setItemTxtbg(houseTxts,v);
                break;
            case R.id.publishrequireitemcheone_txt:
                v.setBackgroundResource(R.drawable.publishactionitembg_checked);
                toggleResNone.setBackgroundResource(R.drawable.publishactionitembg_normal);
                demanAssets.append("76d65178-739e-420b-8486-d9cf2cd0119e").append(";");
                break;
            case R.id.publishrequireitechetwo_txt:
                v.setBackgroundResource(R.drawable.publishactionitembg_checked);
                toggleResNone.setBackgroundResource(R.drawable.publishactionitembg_normal);
                demanAssets.append("178f3c85-abde-4a8d-a90d-57a21e43c88a").append(";");
                break;
            // OK: builds the result from the four maps, hands it to the caller and closes the
            // screen.
            case R.id.publish_require_next_txt:
                Intent intent = new Intent();
                // requires is null when the screen was opened without a list; otherwise the
                // incoming list is emptied so that it ends up holding only what is chosen now.
                if (requires == null) {
                    requires = new ArrayList<>();
                } else {
                    requires.clear();
                }
                // HashMap iteration order is unspecified, so the order of ids within each string
                // and within requires can differ from the order in which they were checked.
                for (String key : sexMap.keySet()) {
                    String id = sexMap.get(key);
                    requires.add(id);
                    demandSex.append(id).append(";");
                }
                for (String key : ageMap.keySet()){
                    String sex = ageMap.get(key);
                    requires.add(sex);
                    demandAge.append(sex).append(";");
                }
                for(String key : eduMap.keySet()){
                    String id = eduMap.get(key);
                    requires.add(id);
                    demanEducation.append(id).append(";");
                }
                for(String key : AssetsMap.keySet()){
                    String id = AssetsMap.get(key);
                    requires.add(id);
                    demanAssets.append(id).append(";");
                }

                // Each group goes out as its own ';'-terminated string, and all groups together go
                // out as one list under FILTER_LIST, in the order gender, age, education, assets.
                intent.putExtra(GENDER_FILTER, demandSex.toString());
                intent.putExtra(AGE_FILTER, demandAge.toString());
                intent.putExtra(EDU_FILTER, demanEducation.toString());
                intent.putExtra(ASSERTS_FILTER, demanAssets.toString());
                intent.putStringArrayListExtra(FILTER_LIST, requires);
                YYLog.v("jason_log", demandSex.toString());
                YYLog.v("jason_log", demandAge.toString());
                YYLog.v("jason_log", demanEducation.toString());
                YYLog.v("jason_log", demanAssets.toString());
                // The result code is the literal 100, not RESULT_OK, so the caller has to test for
                // 100 to pick up these extras.
                setResult(100, intent);
                finish();
                break;
        }
    }
    /**
     * View.isShown is true only when the view and every ancestor are visible and the view is
     * attached to a window. That reading drives the flip: a shown group is set to GONE with a down
     * arrow, and anything else is set to VISIBLE with an up arrow.
     */
    private void showViewOrNot(View view, ImageView iv){
        boolean isShown = view.isShown();
        if(isShown){
            view.setVisibility(View.GONE);
            iv.setImageResource(R.drawable.icon_arrow_down_dark);
        }else{
            view.setVisibility(View.VISIBLE);
            iv.setImageResource(R.drawable.icon_arrow_up_dark);
        }
    }
    /**
     * Compares by reference, so v must be the exact view instance stored in the list. If it is,
     * only that member gets the checked background; if it is not, every member is painted normal.
     */
    public void setItemTxtbg(ArrayList<View> txts, View v){
        // A null or empty list leaves every background unchanged.
        if(txts == null || txts.size() == 0){
            return;
        }
        for(int i=0;i<txts.size();i++)
        {
            if(txts.get(i) == v){
                txts.get(i).setBackgroundResource(R.drawable.publishactionitembg_checked);
            }else{
                txts.get(i).setBackgroundResource(R.drawable.publishactionitembg_normal);
            }
        }
    }

    @Override
    public void onEventMainThread(YYEvent event) {
        if(event.getEventType() == YYEvent.EVENT_FINISH){
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy means no event can reach this activity while it is
        // being torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()){
            case R.id.publishrequireitemnan_txt:
                // Gender is exclusive: the map is emptied and the other two gender toggles are
                // unchecked before this choice is recorded.
                sexMap.clear();
                toggleFemale.setChecked(false);
                toggleGenderNone.setChecked(false);
                toggleGenderNone.setBackgroundResource(R.drawable.publishactionitembg_normal);
                // When checked, the id tied to toggleMale becomes the only entry in sexMap.
                if(isChecked){
                    toggleMale.setChecked(true);
                    sexMap.put("f076f3d1-bdda-4a2f-ab34-9256d6a7804b", "f076f3d1-bdda-4a2f-ab34-9256d6a7804b");
                }else{
                    sexMap.remove("f076f3d1-bdda-4a2f-ab34-9256d6a7804b");
                    toggleMale.setChecked(false);
                    // sexMap was cleared at the top of this branch, so it is always empty here,
                    // and unchecking this toggle always paints the "none" toggle with the checked
                    // background. Only the background changes; the toggle's checked state does
                    // not.
                    if(sexMap.size() == 0){
                        toggleGenderNone.setBackgroundResource(R.drawable.publishactionitembg_checked);
                    }
                }
                break;
            case R.id.publishrequireitemnv_txt:
                // Mirrors the toggleMale branch for toggleFemale and its own id.
                sexMap.clear();
                toggleMale.setChecked(false);
                toggleGenderNone.setChecked(false);
                toggleGenderNone.setBackgroundResource(R.drawable.publishactionitembg_normal);

                if(isChecked){
                    toggleFemale.setChecked(true);
                    sexMap.put("b86454f4-c186-42c8-8ea8-d82b26127cc7", "b86454f4-c186-42c8-8ea8-d82b26127cc7");
                }else{
                    sexMap.remove("b86454f4-c186-42c8-8ea8-d82b26127cc7");
                    toggleFemale.setChecked(false);
                    if(sexMap.size() == 0){
                        toggleGenderNone.setBackgroundResource(R.drawable.publishactionitembg_checked);
                    }
                }
                break;
            case  R.id.publishrequireitemsexall_txt:
                // "No preference" for gender empties the map and unchecks both specific toggles,
                // so a gender filter is only ever sent after one of them has been checked again.
                sexMap.clear();
                toggleMale.setChecked(false);
                toggleFemale.setChecked(false);
                if(isChecked) toggleGenderNone.setChecked(true);
                else
                {
                    toggleGenderNone.setChecked(false);
                }
                break;
            //年龄
            case R.id.publishrequireitemageone_txt:
                // Checking or unchecking an age range always unchecks toggleAgeNone and gives it
                // the normal background first; the ranges themselves never uncheck each other.
                toggleAgeNone.setChecked(false);
                toggleAgeNone.setBackgroundResource(R.drawable.publishactionitembg_normal);
                if(isChecked){
                    toggleAgeUnder18.setChecked(true);
                    ageMap.put("b3eecfa3-4b5a-46c1-9b7a-0f50cd542426", "b3eecfa3-4b5a-46c1-9b7a-0f50cd542426");
                }else{
                    toggleAgeUnder18.setChecked(false);
                    ageMap.remove("b3eecfa3-4b5a-46c1-9b7a-0f50cd542426");
                    // When the last age range is removed, the "none" toggle is painted checked
                    // again, so with zero ranges chosen the group still shows a visible "none".
                    if(ageMap.size() == 0){
                        toggleAgeNone.setBackgroundResource(R.drawable.publishactionitembg_checked);
                    }
                }
                break;
            case R.id.publishrequireitemagetwo_txt:
                toggleAgeNone.setChecked(false);
                toggleAgeNone.setBackgroundResource(R.drawable.publishactionitembg_normal);
                if(isChecked){
                    toggleAge18_25.setChecked(true);
                    ageMap.put("1ef62c07-037b-45ef-9d37-59526458c41b", "1ef62c07-037b-45ef-9d37-59526458c41b");
                }else{
                    toggleAge18_25.setChecked(false);
                    ageMap.remove("1ef62c07-037b-45ef-9d37-59526458c41b");
                    if(ageMap.size() == 0){
                        toggleAgeNone.setBackgroundResource(R.drawable.publishactionitembg_checked);
                    }
                }
                break;
            case R.id.publishrequireitemagethree_txt:
                toggleAgeNone.setChecked(false);
                toggleAgeNone.setBackgroundResource(R.drawable.publishactionitembg_normal);
                if(isChecked){
                    toggleAge25_40.setChecked(true);
                    ageMap.put("fede112e-9598-425e-8545-c2f7871a0a4e", "fede112e-9598-425e-8545-c2f7871a0a4e");
                }else{
                    toggleAge25_40.setChecked(false);
                    ageMap.remove("fede112e-9598-425e-8545-c2f7871a0a4e");
                    if(ageMap.size() == 0){
                        toggleAgeNone.setBackgroundResource(R.drawable.publishactionitembg_checked);
                    }
                }
                break;
            case R.id.publishrequireitemagefour_txt:
                toggleAgeNone.setChecked(false);
                toggleAgeNone.setBackgroundResource(R.drawable.publishactionitembg_normal);
                if(isChecked){
                    toggleAge40_60.setChecked(true);
                    ageMap.put("36590ea1-f872-4e4d-a26c-b10b5c82fb0a", "36590ea1-f872-4e4d-a26c-b10b5c82fb0a");
                }else{
                    toggleAge40_60.setChecked(false);
                    ageMap.remove("36590ea1-f872-4e4d-a26c-b10b5c82fb0a");
                    if(ageMap.size() == 0){
                        toggleAgeNone.setBackgroundResource(R.drawable.publishactionitembg_checked);
                    }
                }
                break;
            case R.id.publishrequireitemagefive_txt:
                toggleAgeNone.setChecked(false);
                toggleAgeNone.setBackgroundResource(R.drawable.publishactionitembg_normal);
                if(isChecked){
                    toggleAgeAbove60.setChecked(true);
                    ageMap.put("1d50b7f3-e8d7-4179-9b78-a2738e1b88dd", "1d50b7f3-e8d7-4179-9b78-a2738e1b88dd");
                }else{
                    toggleAgeAbove60.setChecked(false);
                    ageMap.remove("1d50b7f3-e8d7-4179-9b78-a2738e1b88dd");
                    if(ageMap.size() == 0){
                        toggleAgeNone.setBackgroundResource(R.drawable.publishactionitembg_checked);
                    }
                }
                break;
            case R.id.publishrequireitemageall_txt:
                // "No preference" for age empties ageMap and unchecks all five ranges. Each range
                // that was checked calls back in with isChecked false, removes its id from the
                // already empty map and repaints the "none" toggle.
                ageMap.clear();
                toggleAge18_25.setChecked(false);
                toggleAgeUnder18.setChecked(false);
                toggleAge25_40.setChecked(false);
                toggleAge40_60.setChecked(false);
                toggleAgeAbove60.setChecked(false);
                if(isChecked) toggleAgeNone.setChecked(true);
                else
                {
                    toggleAgeNone.setChecked(false);
                }
                break;
            //学历
            case R.id.publishrequireitemxuliall_txt:
                // Same reset for education: the map is emptied and all five specific toggles are
                // unchecked.
                eduMap.clear();
                toggleEduSenior.setChecked(false);
                toggleEduDaZuan.setChecked(false);
                toggleEduBenKe.setChecked(false);
                toggleEduSuoShi.setChecked(false);
                toggleEduBoShi.setChecked(false);
                if(isChecked) toggleEduNone.setChecked(true);
                else
                {
                    toggleEduNone.setChecked(false);
                }
                break;
            case R.id.publishrequireitemxulione_txt:
                // Education options behave like the age ranges: each one adds or removes only its
                // own id, and the "none" toggle shows checked again once the map is empty.
                toggleEduNone.setChecked(false);
                toggleEduNone.setBackgroundResource(R.drawable.publishactionitembg_normal);
                if(isChecked){
                    toggleEduSenior.setChecked(true);
                    eduMap.put("2a62d11d-0b17-49a4-8d2b-c3fdec4b275b", "2a62d11d-0b17-49a4-8d2b-c3fdec4b275b");
                }else{
                    toggleEduSenior.setChecked(false);
                    eduMap.remove("2a62d11d-0b17-49a4-8d2b-c3fdec4b275b");
                    if(eduMap.size() == 0){
                        toggleEduNone.setBackgroundResource(R.drawable.publishactionitembg_checked);
                    }
                }
                break;
            case R.id.publishrequireitemxulitwo_txt:
                toggleEduNone.setChecked(false);
                toggleEduNone.setBackgroundResource(R.drawable.publishactionitembg_normal);

                if(isChecked){
                    toggleEduDaZuan.setChecked(true);
                    eduMap.put("b5aab2ae-1b46-4689-9b23-d81cb20e5ae3", "b5aab2ae-1b46-4689-9b23-d81cb20e5ae3");
                }else{
                    toggleEduDaZuan.setChecked(false);
                    eduMap.remove("b5aab2ae-1b46-4689-9b23-d81cb20e5ae3");
                    if(eduMap.size() == 0){
                        toggleEduNone.setBackgroundResource(R.drawable.publishactionitembg_checked);
                    }
                }
                break;
            case R.id.publishrequireitemxulithree_txt:
                toggleEduNone.setChecked(false);
                toggleEduNone.setBackgroundResource(R.drawable.publishactionitembg_normal);
                if(isChecked){
                    toggleEduBenKe.setChecked(true);
                    eduMap.put("b53590c2-ab06-4d49-bade-5689f55f27ff", "b53590c2-ab06-4d49-bade-5689f55f27ff");
                }else{
                    toggleEduBenKe.setChecked(false);
                    eduMap.remove("b53590c2-ab06-4d49-bade-5689f55f27ff");
                    if(eduMap.size() == 0){
                        toggleEduNone.setBackgroundResource(R.drawable.publishactionitembg_checked);
                    }
                }
                break;
            case R.id.publishrequireitemxulifour_txt:
                toggleEduNone.setChecked(false);
                toggleEduNone.setBackgroundResource(R.drawable.publishactionitembg_normal);
                if(isChecked){
                    toggleEduSuoShi.setChecked(true);
                    eduMap.put("0ebe3885-d40d-46e4-8c56-2715f2ead801", "0ebe3885-d40d-46e4-8c56-2715f2ead801");
                }else{
                    toggleEduSuoShi.setChecked(false);
                    eduMap.remove("0ebe3885-d40d-46e4-8c56-2715f2ead801");
                    if(eduMap.size() == 0){
                        toggleEduNone.setBackgroundResource(R.drawable.publishactionitembg_checked);
                    }
                }
                break;
            case R.id.publishrequireitemxulifive_txt:
                toggleEduNone.setChecked(false);
                toggleEduNone.setBackgroundResource(R.drawable.publishactionitembg_normal);
                if(isChecked){
                    toggleEduBoShi.setChecked(true);
                    eduMap.put("b6fd831c-8c0b-4a11-8201-e899b8160cf9", "b6fd831c-8c0b-4a11-8201-e899b8160cf9");
                }else{
                    toggleEduBoShi.setChecked(false);
                    eduMap.remove("b6fd831c-8c0b-4a11-8201-e899b8160cf9");
                    if(eduMap.size() == 0){
                        toggleEduNone.setBackgroundResource(R.drawable.publishactionitembg_checked);
                    }
                }
                break;
            //资产
            case R.id.publishrequireitemcheall_txt:
                // Same reset for assets: the map is emptied and both the house and car toggles are
                // unchecked.
                AssetsMap.clear();
                toggleHasCar.setChecked(false);
                toggleHasHouse.setChecked(false);
                if(isChecked) toggleResNone.setChecked(true);
                else
                {
                    toggleResNone.setChecked(false);
                }
                break;
            case R.id.publishrequireitemcheone_txt:
                // The house and car toggles each add or remove only their own id, so both ids can
                // be in AssetsMap at once, e.g. checking both sends two ids in the assets string.
                toggleResNone.setChecked(false);
                toggleResNone.setBackgroundResource(R.drawable.publishactionitembg_normal);
                if(isChecked){
                    toggleHasHouse.setChecked(true);
                    AssetsMap.put("76d65178-739e-420b-8486-d9cf2cd0119e", "76d65178-739e-420b-8486-d9cf2cd0119e");
                }else{
                    toggleHasHouse.setChecked(false);
                    AssetsMap.remove("76d65178-739e-420b-8486-d9cf2cd0119e");
                    // The "none" asset toggle is painted checked only after both house and car
                    // have been unchecked.
                    if(AssetsMap.size() == 0){
                        toggleResNone.setBackgroundResource(R.drawable.publishactionitembg_checked);
                    }
                }
                break;
            case R.id.publishrequireitechetwo_txt:
                // Mirrors the house branch for toggleHasCar and its id.
                toggleResNone.setChecked(false);
                toggleResNone.setBackgroundResource(R.drawable.publishactionitembg_normal);
                if(isChecked){
                    toggleHasCar.setChecked(true);
                    AssetsMap.put("178f3c85-abde-4a8d-a90d-57a21e43c88a", "178f3c85-abde-4a8d-a90d-57a21e43c88a");
                }else{
                    toggleHasCar.setChecked(false);
                    AssetsMap.remove("178f3c85-abde-4a8d-a90d-57a21e43c88a");
                    if(AssetsMap.size() == 0){
                        toggleResNone.setBackgroundResource(R.drawable.publishactionitembg_checked);
                    }
                }
                break;

        }
    }
}
