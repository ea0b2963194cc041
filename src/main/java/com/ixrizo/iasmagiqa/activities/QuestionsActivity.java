/*
 * Shows a paged, filterable list of questions in a RecyclerView, and builds a navigation drawer
 * whose items either filter that list or open other screens. Three filter fields (category id,
 * date string and search text) are shared by the search box, the date picker, the drawer's "All"
 * and category items and onMonthClick1. Each of these sets one filter, clears the other two,
 * empties the list and requests page 1, while the endless-scroll listener and swipe refresh reuse
 * whatever filters are already set. Drawer content comes from a chain of JSON POST requests
 * started in onCreate: categories first, then available dates, then solve categories, each started
 * from the previous one's response callback. Drawer clicks are routed only by numeric item
 * identifier, and the header shows login and sign-up buttons or a welcome line depending on
 * whether Helper returns a stored user.
 */
package com.ixrizo.iasmagiqa.activities;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.OkHttpResponseAndJSONObjectRequestListener;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.context.IconicsContextWrapper;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.ExpandableDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem;
import com.mikepenz.materialdrawer.model.SectionDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.ixrizo.iasmagiqa.AppRequest;
import com.ixrizo.iasmagiqa.Globals;
import com.ixrizo.iasmagiqa.Helper;
import com.ixrizo.iasmagiqa.LoginActivity;
import com.ixrizo.iasmagiqa.R;
import com.ixrizo.iasmagiqa.ServiceRequest;
import com.ixrizo.iasmagiqa.adapters.QuestionAdapter;
import com.ixrizo.iasmagiqa.models.Mydate;
import com.ixrizo.iasmagiqa.models.Qacategory;
import com.ixrizo.iasmagiqa.models.Qasolvecategory;
import com.ixrizo.iasmagiqa.models.Question;
import com.ixrizo.iasmagiqa.models.User;
import com.ixrizo.iasmagiqa.others.CustomUrlPrimaryDrawerItem;
import com.ixrizo.iasmagiqa.others.EndlessRecyclerViewScrollListener;
import com.ixrizo.iasmagiqa.others.WrapContentLinearLayoutManager;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.lang.reflect.Type;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionsActivity extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener{

    /**
     * Bound to the toolbar's search menu item in onCreateOptionsMenu; submitting a query here
     * switches the list to search mode.
     */
    MaterialSearchView searchView;
    Toolbar toolbar;
    /**
     * The built drawer, assigned in onCreate only after drawerBuilder.build(); header views,
     * removeItem for guests and closeDrawer in onMonthClick1 all go through it.
     */
    Drawer result;
    Button login_btn,signup_btn,myanswers;
    TextView welcome_text;
    LinearLayout login_register_box;
    LinearLayout loggeduser_box;

    /**
     * The same list instance is handed to QuestionAdapter, so the code mutates it in place and
     * then calls notifyDataSetChanged. Every filter change clears it, and each page response
     * appends to it.
     */
    ArrayList<Question> catlist=new ArrayList<>();
    /**
     * Position h in this list corresponds to drawer identifier 400 + h, so its order must match
     * the order in which showCategoryList created the items. It is only ever appended to.
     */
    ArrayList<Qacategory> category_list=new ArrayList<>();
    /**
     * Filled from the solve-categories response; each entry's topics become drawer sub items in
     * showSolveCategoryList.
     */
    ArrayList<Qasolvecategory> solvecategory_list=new ArrayList<>();

    QuestionAdapter adapter;
    RecyclerView recyclerView;
    /**
     * loading is shown before each filter-driven request and hidden again in the response or error
     * callback.
     */
    View loading,noView;

    Typeface lato_semibold;

    /**
     * Requests later pages with the current filters as the user scrolls; it shares the layout
     * manager instance set on recyclerView.
     */
    EndlessRecyclerViewScrollListener endlessRecyclerViewScrollListener;

    String userid="";
    /**
     * Current filters, where an empty string means that filter is not applied. use_squery goes out
     * as "search_q", use_datecalendar as "input_date" and use_catid as "cat_id" in getQuestions.
     */
    String use_catid="",use_datecalendar="",use_squery="";

    /**
     * Kept as a field because the response callbacks of the category, date and solve-category
     * requests add items to it after onCreate has built the drawer.
     */
    DrawerBuilder drawerBuilder;

    /**
     * Read once in onCreate; null means a guest, which decides the header layout and which
     * dashboard items are removed.
     */
    User user;
    /**
     * Seeds the date picker's initial year, month and day. Nothing shown here changes it, so the
     * picker opens on the date the activity was created.
     */
    Calendar myCalendar = Calendar.getInstance();

    /**
     * Created in onCreate and handed to the DatePickerDialog opened by drawer item 100.
     */
    DatePickerDialog.OnDateSetListener date;

    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Built with enableAutoManage in onCreate; in this class it is used only to sign out of Google
     * during logout.
     */
    private GoogleApiClient mGoogleApiClient;

    /**
     * Filled from the "mydates" array in getDates and passed whole to the
     * CustomUrlPrimaryDrawerItem added there.
     */
    List<Mydate> datelist=new ArrayList<>();

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, including the toolbar lookup.
        setContentView(R.layout.magiqa_activity_questions);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("MagicQA");
        // A null result is treated as a guest everywhere in onCreate.
        user= Helper.getUser(QuestionsActivity.this);

        if (user!=null){
            // A logged-in user with an empty mobile number is sent to EditProfileActivity.
            // finish() only schedules the close, so the rest of onCreate still runs and still
            // starts its network requests.
            if (user.getMobile().equals("")){
                Intent intent=new Intent(this, EditProfileActivity.class);
                startActivity(intent);
                finish();
            }
        }

        try {
            // Computes a SHA digest of each signing certificate of this package and logs it
            // Base64-encoded under the "KeyHash:" tag. Both exceptions are swallowed, so a failed
            // lookup never stops onCreate, and nothing else reads the result.
            PackageInfo info = getPackageManager().getPackageInfo("com.ixrizo.iasmagiqa", PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {

        }

        // Requests email on top of the default sign-in scopes. In this class the resulting client
        // serves only the sign-out call in the logout branch.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        // Build a GoogleApiClient with access to the Google Sign-In API and the
        // options specified by gso.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this /* FragmentActivity */, this /* OnConnectionFailedListener */)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();


        searchView = (MaterialSearchView) findViewById(R.id.search_view);

        // Only submission triggers a request; onQueryTextChange does nothing, so typing alone
        // never reloads the list.
        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                setTitle("Search Results for "+query);

                // Search mode clears the date and category filters, so the request is made on the
                // query text alone.
                use_squery=query;

                use_datecalendar="";
                use_catid="";

                // The old results must be cleared first, because getQuestions appends to catlist
                // rather than replacing it.
                catlist.clear();
                adapter.notifyDataSetChanged();

                try {
                    loading.setVisibility(View.VISIBLE);
                    // use_catid was just cleared, so cat_id is sent as an empty string.
                    getQuestions(1,use_catid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        date= new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // monthOfYear from the picker is zero-based, hence the +1. For example,
                // monthOfYear 0 and dayOfMonth 5 produce "-01-05" after the year here, while the
                // title reads "05-01-" followed by the year.
                Log.d("datecheck",year+"-"+String.format("%02d",(monthOfYear+1))+"-"+String.format("%02d",(dayOfMonth)));

                setTitle("Questions for "+String.format("%02d",(dayOfMonth))+"-"+String.format("%02d",(monthOfYear+1))+"-"+year);

                // The filter value uses year-month-day order with two-digit month and day, and is
                // sent as "input_date". The title uses the reversed day-month-year order for
                // display only.
                String finalstring=year+"-"+String.format("%02d",(monthOfYear+1))+"-"+String.format("%02d",(dayOfMonth));

                use_datecalendar=finalstring;

                // Date mode clears the category and search filters, like the other filter entry
                // points.
                use_catid="";
                use_squery="";

                catlist.clear();
                adapter.notifyDataSetChanged();

                try {
                    loading.setVisibility(View.VISIBLE);
                    getQuestions(1,use_catid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        };

        // Fixed identifiers: 1 is "All", 100 is "Find by date", 201–210 are dashboard entries.
        // Categories use 400 and up, and solve topics use 1000 and up. The click handler below
        // routes on these numbers, so they must stay distinct.
        drawerBuilder=new DrawerBuilder()
                .withActivity(QuestionsActivity.this)
                .withToolbar(toolbar)
                .withHeader(R.layout.nav_header_main)
                .withSliderBackgroundDrawable(getResources().getDrawable(R.drawable.splash_bg_new))
                .addDrawerItems(new SectionDrawerItem().withName("Dashboard").withIdentifier(201).withTextColor(Color.parseColor("#FFFFFF")))
                .addDrawerItems(
                        new PrimaryDrawerItem().withIdentifier(202).withIcon(CommunityMaterial.Icon.cmd_buffer).withIconColor(getResources().getColor(R.color.white)).withName("My Answers").withTextColor(getResources().getColor(R.color.white))
                )
                .addDrawerItems(
                        new PrimaryDrawerItem().withIdentifier(203).withIcon(CommunityMaterial.Icon.cmd_cellphone_message).withIconColor(getResources().getColor(R.color.white)).withName("Chat with Evaluator").withTextColor(getResources().getColor(R.color.white))
                )
                .addDrawerItems(
                        new PrimaryDrawerItem().withIdentifier(204).withIcon(CommunityMaterial.Icon.cmd_account).withIconColor(getResources().getColor(R.color.white)).withName("Edit Profile").withTextColor(getResources().getColor(R.color.white))
                )
                .addDrawerItems(
                        new PrimaryDrawerItem().withIdentifier(210).withIcon(CommunityMaterial.Icon.cmd_cart).withIconColor(getResources().getColor(R.color.white)).withName("Packages").withTextColor(getResources().getColor(R.color.white))
                )
                .addDrawerItems(
                        new PrimaryDrawerItem().withIdentifier(206).withIcon(CommunityMaterial.Icon.cmd_contacts).withIconColor(getResources().getColor(R.color.white)).withName("Contact Us").withTextColor(getResources().getColor(R.color.white))
                )
                .addDrawerItems(
                        new PrimaryDrawerItem().withIdentifier(205).withIcon(CommunityMaterial.Icon.cmd_exit_to_app).withIconColor(getResources().getColor(R.color.white)).withName("Logout").withTextColor(getResources().getColor(R.color.white))
                )
                .addDrawerItems(
                        new PrimaryDrawerItem().withIdentifier(207).withIcon(CommunityMaterial.Icon.cmd_file_document).withIconColor(getResources().getColor(R.color.white)).withName("Privacy Policy").withTextColor(getResources().getColor(R.color.white))
                )
                .addDrawerItems(
                        new PrimaryDrawerItem().withIdentifier(208).withIcon(CommunityMaterial.Icon.cmd_file_document).withIconColor(getResources().getColor(R.color.white)).withName("Refund & Cancellation Policy").withTextColor(getResources().getColor(R.color.white))
                )
                .addDrawerItems(
                        new PrimaryDrawerItem().withIdentifier(209).withIcon(CommunityMaterial.Icon.cmd_file_document).withIconColor(getResources().getColor(R.color.white)).withName("Terms & Conditions").withTextColor(getResources().getColor(R.color.white))
                )
                .addDrawerItems(
                        new SectionDrawerItem().withName("Categories").withTextColor(Color.parseColor("#FFFFFF"))
                )
                .addDrawerItems(
                        new PrimaryDrawerItem().withIdentifier(1).withIcon(R.drawable.ic_folder).withName("All").withTextColor(getResources().getColor(R.color.white))
                );

        // Each identifier range is tested in its own if, so one click runs exactly one branch as
        // long as the ranges stay distinct. Returning false at the end leaves the click
        // unconsumed, and the drawer library applies its default handling.
        drawerBuilder.withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                                                        @Override
                                                        public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {

                                                            if (drawerItem!=null){
                                                                if (drawerItem.getIdentifier()==1){

                                                                    // "All" clears all three filters, so page 1 is
                                                                    // requested with no search, date or category.
                                                                    use_catid="";

                                                                    use_datecalendar="";
                                                                    use_squery="";

                                                                    catlist.clear();
                                                                    adapter.notifyDataSetChanged();

                                                                    setTitle("All Questions");

                                                                    try {
                                                                        loading.setVisibility(View.VISIBLE);
                                                                        getQuestions(1,use_catid);
                                                                    } catch (JSONException e) {
                                                                        e.printStackTrace();
                                                                    }

                                                                }

                                                                // Category items use identifiers 400 + index in category_list
                                                                if (drawerItem.getIdentifier()>=400 && drawerItem.getIdentifier()<500){

                                                                    // Turns the identifier back into a list position.
                                                                    // For example, with three categories the items are
                                                                    // 400, 401 and 402, and a click on 401 gives h = 1
                                                                    // and reads category_list.get(1).
                                                                    int h=(int)(drawerItem.getIdentifier())-400;

                                                                    String category_id=category_list.get(h).getCategoryId();

                                                                    // Category mode keeps only this category id and
                                                                    // clears the date and search filters.
                                                                    use_catid=category_id;
                                                                    use_datecalendar="";
                                                                    use_squery="";

                                                                    catlist.clear();
                                                                    adapter.notifyDataSetChanged();

                                                                    setTitle(category_list.get(h).getCategoryName());

                                                                    try {
                                                                        loading.setVisibility(View.VISIBLE);
                                                                        getQuestions(1,use_catid);
                                                                    } catch (JSONException e) {
                                                                        e.printStackTrace();
                                                                    }

                                                                }

                                                                if (drawerItem.getIdentifier()==100){

                                                                    // The picker starts at myCalendar's date; the chosen
                                                                    // date is delivered to the date listener set up
                                                                    // above, which applies the filter.
                                                                    new DatePickerDialog(QuestionsActivity.this, date, myCalendar
                                                                            .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                                                                            myCalendar.get(Calendar.DAY_OF_MONTH)).show();

                                                                }

                                                                if (drawerItem.getIdentifier()==205){

                                                                    Intent intent=new Intent(QuestionsActivity.this,LoginActivity.class);
                                                                    // The "goto" extra with value "magiqa" is passed
                                                                    // only on this path and by the header login button.
                                                                    intent.putExtra("goto","magiqa");



                                                                    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(QuestionsActivity.this);
                                                                    // Removes every key in the app's default
                                                                    // SharedPreferences, not only login data, before the
                                                                    // login screen starts.
                                                                    pref.edit().clear().apply();

                                                                    // Google sign-out is attempted only while the
                                                                    // auto-managed client is connected; otherwise that
                                                                    // step is skipped and the rest of the logout still
                                                                    // runs.
                                                                    if (mGoogleApiClient.isConnected()) {
                                                                        Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
                                                                                new ResultCallback<Status>() {
                                                                                    @Override
                                                                                    public void onResult(Status status) {
                                                                                        Log.d("GP","LOGGED OUT");
                                                                                    }
                                                                                });
                                                                    }



                                                                    // The Facebook session is logged out only if an
                                                                    // access token is currently present.
                                                                    if (AccessToken.getCurrentAccessToken()!=null){
                                                                        LoginManager.getInstance().logOut();
                                                                    }



                                                                    // finish() after starting the login screen removes
                                                                    // this activity, so Back does not return to the
                                                                    // logged-in list.
                                                                    startActivity(intent);
                                                                    finish();
                                                                }

                                                                // Items 202 to 210 only open another screen and
                                                                // leave this activity on the back stack, unlike
                                                                // logout.
                                                                if (drawerItem.getIdentifier()==202){

                                                                    Intent intent=new Intent(QuestionsActivity.this,MyAnswersActivity.class);
                                                                    startActivity(intent);

                                                                }

                                                                if (drawerItem.getIdentifier()==203){

                                                                    Intent intent=new Intent(QuestionsActivity.this,ChatActivity.class);
                                                                    startActivity(intent);

                                                                }

                                                                if (drawerItem.getIdentifier()==204){

                                                                    Intent intent=new Intent(QuestionsActivity.this,EditProfileActivity.class);
                                                                    startActivity(intent);

                                                                }

                                                                if (drawerItem.getIdentifier()==210){

                                                                    Intent intent=new Intent(QuestionsActivity.this,BuyPackageActivity.class);
                                                                    startActivity(intent);

                                                                }

                                                                if (drawerItem.getIdentifier()==206){

                                                                    Intent intent=new Intent(QuestionsActivity.this,ContactUsActivity.class);
                                                                    startActivity(intent);

                                                                }


                                                                if (drawerItem.getIdentifier()==207){

                                                                    Intent intent=new Intent(QuestionsActivity.this,PrivacyPolicyActivity.class);
                                                                    startActivity(intent);

                                                                }

                                                                if (drawerItem.getIdentifier()==208){

                                                                    Intent intent=new Intent(QuestionsActivity.this,RefundActivity.class);
                                                                    startActivity(intent);

                                                                }

                                                                if (drawerItem.getIdentifier()==209){

                                                                    Intent intent=new Intent(QuestionsActivity.this,TermsActivity.class);
                                                                    startActivity(intent);

                                                                }

                                                                // Solve-topic items carry 1000 + sub category id, so
                                                                // subtracting 1000 recovers the id. For example,
                                                                // identifier 1007 sends "identifier" = "1007" and
                                                                // "cat_id" = "7", both as strings. Only ids below
                                                                // 1000 fall inside this range.
                                                                if (drawerItem.getIdentifier()>=1000 && drawerItem.getIdentifier()<2000){

                                                                    Intent intent=new Intent(QuestionsActivity.this,SolvedQuestionsActivity.class);
                                                                    intent.putExtra("identifier",""+drawerItem.getIdentifier());
                                                                    intent.putExtra("cat_id",""+(drawerItem.getIdentifier()-1000));
                                                                    startActivity(intent);
                                                                }

                                                            }

                                                            return false;
                                                        }
                                                    }

        );

        // Items added before this call are in the built drawer. The header views below can only be
        // looked up once the drawer exists.
        result = drawerBuilder.build();

        // Both boxes live in the drawer header, so they are found through result.getHeader()
        // rather than the activity layout.
        login_register_box=(LinearLayout)result.getHeader().findViewById(R.id.login_register_box);
        loggeduser_box=(LinearLayout)result.getHeader().findViewById(R.id.loggeduser_box);

        welcome_text=(TextView)result.getHeader().findViewById(R.id.welcome_text);
        welcome_text.setTypeface(lato_semibold);

        login_btn=(Button)result.getHeader().findViewById(R.id.login_btn);
        login_btn.setTypeface(lato_semibold);

        signup_btn=(Button)result.getHeader().findViewById(R.id.signup_btn);
        signup_btn.setTypeface(lato_semibold);

        myanswers=(Button)result.getHeader().findViewById(R.id.myanswers);
        myanswers.setTypeface(lato_semibold);

        login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent=new Intent(QuestionsActivity.this,LoginActivity.class);
                intent.putExtra("goto","magiqa");
                startActivity(intent);

            }
        });

        signup_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Unlike the login button, sign-up opens LoginActivity without the "goto" extra.
                Intent intent=new Intent(QuestionsActivity.this,LoginActivity.class);
                startActivity(intent);

            }
        });

        // Guests lose the logged-in entries 201–205. The policy, contact and package entries
        // 206–210 stay.
        if (user==null){
            login_register_box.setVisibility(View.VISIBLE);
            loggeduser_box.setVisibility(View.GONE);

            result.removeItem(201);
            result.removeItem(202);
            result.removeItem(203);
            result.removeItem(204);
            result.removeItem(205);

        }
        else{
            login_register_box.setVisibility(View.GONE);
            // Logged-in users see the welcome box, and the dashboard items stay in place.
            loggeduser_box.setVisibility(View.VISIBLE);

            // First and last name are concatenated as returned by the User object.
            welcome_text.setText("Welcome "+user.getFirstname()+" "+user.getLastname());
        }

        try {
            // Starts the drawer-loading chain. Its success path adds categories, then requests
            // dates, which in turn requests solve categories.
            getQA_Categories();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        recyclerView=(RecyclerView)findViewById(R.id.recycler_view);
        // This same instance is passed to the endless-scroll listener below, which reads scroll
        // positions from it.
        WrapContentLinearLayoutManager mLayoutManager = new WrapContentLinearLayoutManager(QuestionsActivity.this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        // The adapter holds catlist itself, which is why later code mutates the list and calls
        // notifyDataSetChanged instead of creating a new adapter.
        adapter=new QuestionAdapter(QuestionsActivity.this,catlist);
        recyclerView.setAdapter(adapter);

        loading=(View)findViewById(R.id.loading);
        // loading is hidden here and then shown just below for the first request, so it is visible
        // only while that request runs.
        loading.setVisibility(View.GONE);

        noView=(View)findViewById(R.id.no_view);

        try {
            loading.setVisibility(View.VISIBLE);
            // The first load uses the initial empty filters, so it asks for page 1 of all
            // questions.
            getQuestions(1,use_catid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh keeps the current filters and reloads from page 1 through
                // updateList.
                updateList();
            }
        });

        endlessRecyclerViewScrollListener = new EndlessRecyclerViewScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // Triggered only when new data needs to be appended to the list
                try {
                    // The page number comes from the scroll listener, and the current category
                    // filter is passed. The loading view is not shown for these follow-up pages.
                    getQuestions(page,use_catid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        recyclerView.addOnScrollListener(endlessRecyclerViewScrollListener);


    }

    /**
     * Requests one page of questions. pageno is sent as "page", search and date come from the
     * use_* fields, and catId is sent as "cat_id". Results are appended to catlist. Without
     * internet no request is made: the error shows and the loading view and spinner stop.
     */
    private void getQuestions(final int pageno,String catId) throws JSONException {

        if (Helper.isInternetAvailable(QuestionsActivity.this)) {

            ServiceRequest service = new ServiceRequest();

            HashMap<String, String> params = new HashMap<>();

            // Every parameter value is sent as a string, so the page number is converted here.
            params.put("page", "" + pageno);
            params.put("search_q", use_squery);
            params.put("input_date", use_datecalendar);
            params.put("cat_id", catId);

            service.setParams(params);
            AppRequest req = new AppRequest();
            req.setServiceRequest(service);

            Gson gson = new Gson();
            // Wraps the params map in a ServiceRequest inside an AppRequest, serialises that with
            // Gson and parses the JSON back into a JSONObject so AndroidNetworking can send it as
            // the request body.
            final JSONObject finalobject = new JSONObject(gson.toJson(req));
            Log.w("DATA QUESTIONS", finalobject.toString());


            AndroidNetworking.enableLogging();
            // doNotCacheResponse and getResponseOnlyFromNetwork make every page request go to the
            // server.
            AndroidNetworking.post(Globals.URL_QUESTIONS)
                    .addJSONObjectBody(finalobject)
                    .doNotCacheResponse()
                    .getResponseOnlyFromNetwork()
                    .build()
                    .getAsOkHttpResponseAndJSONObject(new OkHttpResponseAndJSONObjectRequestListener() {
                        @Override
                        public void onResponse(Response response, final JSONObject resp) {

                            Log.w("HEADERS", response.headers().toString());

                            Log.w("RESPONSE Quesions", resp.toString());

                            // Both indicators stop before parsing, so they stop even when the
                            // parsing below throws.
                            swipeRefreshLayout.setRefreshing(false);
                            loading.setVisibility(View.GONE);

                            try {
                                // A missing or non-numeric "success" makes getInt throw; the catch
                                // below only logs it, and the list stays unchanged.
                                int success = resp.getInt("success");

                                if (success == 1) {

                                    JSONArray jsonArray = resp.getJSONArray("questions");

                                    Log.d("qalog", jsonArray.toString());

                                    Type listType = new TypeToken<ArrayList<Question>>() {
                                    }.getType();

                                    // The page is appended to what is already in catlist, so pages
                                    // accumulate. Nothing removes duplicates if the same page
                                    // arrives twice.
                                    ArrayList<Question> temp = gson.fromJson(jsonArray.toString(), listType);
                                    catlist.addAll(temp);
                                    adapter.notifyDataSetChanged();

                                } else {

                                    // Any success value other than 1 shows the generic error
                                    // string and leaves the list as it was.
                                    Helper.showErrorAlertWithMessage(getString(R.string.error), QuestionsActivity.this);

                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e("EER",e.toString());
                            }

                        }

                        @Override
                        public void onError(ANError error) {

                            // On a network failure the user sees the internet error, and both the
                            // loading view and the refresh spinner stop.
                            Helper.showInternetError(QuestionsActivity.this);

                            loading.setVisibility(View.GONE);
                            swipeRefreshLayout.setRefreshing(false);

                            Log.e("ERROR", error.toString());
                        }

                    });


        } else {
            Helper.showInternetError(QuestionsActivity.this);
            loading.setVisibility(View.GONE);
            // onCreate asks for page 1 before it sets swipeRefreshLayout.
            if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
        }

    }

    /**
     * Posts an empty params map to the categories URL and appends the "cat" array to
     * category_list; only when "success" is 1 does it call showCategoryList, which continues the
     * drawer-loading chain. Without internet, a failing request or a non-1 success, no message is
     * shown, and the date and solve-category requests never start.
     */
    private void getQA_Categories() throws JSONException {


        if (Helper.isInternetAvailable(QuestionsActivity.this)) {

            ServiceRequest service = new ServiceRequest();

            HashMap<String, String> params = new HashMap<>();


            service.setParams(params);
            AppRequest req = new AppRequest();
            req.setServiceRequest(service);

            Gson gson = new Gson();
            final JSONObject finalobject = new JSONObject(gson.toJson(req));
            Log.w("DATA CATEGORY", finalobject.toString());


            AndroidNetworking.enableLogging();
            AndroidNetworking.post(Globals.URL_CATEGORIES)
                    .addJSONObjectBody(finalobject)
                    .doNotCacheResponse()
                    .getResponseOnlyFromNetwork()
                    .build()
                    .getAsOkHttpResponseAndJSONObject(new OkHttpResponseAndJSONObjectRequestListener() {
                        @Override
                        public void onResponse(Response response, final JSONObject resp) {

                            Log.w("HEADERS", response.headers().toString());

                            Log.w("RESPONSE CATEGORY", resp.toString());


                            try {
                                int success = resp.getInt("success");

                                if (success == 1) {

                                    JSONArray jsonArray = resp.getJSONArray("cat");

                                    Log.d("qalog", jsonArray.toString());

                                    Type listType = new TypeToken<ArrayList<Qacategory>>() {
                                    }.getType();

                                    ArrayList<Qacategory> temp = gson.fromJson(jsonArray.toString(), listType);
                                    // Appending keeps indexes stable for the 400 + index
                                    // identifiers as long as showCategoryList runs once per
                                    // response.
                                    category_list.addAll(temp);
                                    showCategoryList();

                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e("EER",e.toString());
                            }

                        }

                        @Override
                        public void onError(ANError error) {

                            // Only logged, so a failed categories request leaves the drawer with
                            // its fixed items and no later chain steps.
                            Log.e("ERROR", error.toString());
                        }

                    });


        }

    }

    /**
     * Adds one drawer item per category with identifier 400 + position, then a "Find by date" item
     * with identifier 100, then starts the dates request. The click handler routes only 400 to
     * 499, so only the first 100 categories map back to a category.
     */
    void showCategoryList()
    {
        for(int i = 400; i< category_list.size()+400; i++) {
            // Logs the list position that this item's identifier maps back to.
            Log.d("IDENTIFIERS",""+(i-400));
            drawerBuilder.addDrawerItems(
                    new PrimaryDrawerItem().withIdentifier(i).withIcon(R.drawable.ic_folder).withName(category_list.get(i-400).getCategoryName()).withTextColor(getResources().getColor(R.color.white))
            );
        }

        // "Find by date" is added after the category items and uses the fixed identifier 100 that
        // opens the date picker.
        drawerBuilder.addDrawerItems(
                new PrimaryDrawerItem().withIdentifier(100).withIcon(R.drawable.magiqacalendar).withName("Find by date").withTextColor(getResources().getColor(R.color.white))
        );

        try {
            // The dates request is started here so that it runs only after categories have loaded
            // successfully.
            getDates();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        drawerBuilder.notify();
    }

    /**
     * Same request pattern as getQA_Categories, against the solve-categories URL, with the "cat"
     * array parsed as Qasolvecategory and showSolveCategoryList called on success. It is started
     * only from the response callback of getDates.
     */
    private void getSolveQA_Categories() throws JSONException {


        if (Helper.isInternetAvailable(QuestionsActivity.this)) {

            ServiceRequest service = new ServiceRequest();

            HashMap<String, String> params = new HashMap<>();


            service.setParams(params);
            AppRequest req = new AppRequest();
            req.setServiceRequest(service);

            Gson gson = new Gson();
            final JSONObject finalobject = new JSONObject(gson.toJson(req));
            Log.w("DATA CATEGORY", finalobject.toString());


            AndroidNetworking.enableLogging();
            AndroidNetworking.post(Globals.URL_SOLVECATEGORIES)
                    .addJSONObjectBody(finalobject)
                    .doNotCacheResponse()
                    .getResponseOnlyFromNetwork()
                    .build()
                    .getAsOkHttpResponseAndJSONObject(new OkHttpResponseAndJSONObjectRequestListener() {
                        @Override
                        public void onResponse(Response response, final JSONObject resp) {

                            Log.w("HEADERS", response.headers().toString());

                            Log.w("RESPONSE CATEGORY", resp.toString());


                            try {
                                int success = resp.getInt("success");

                                if (success == 1) {

                                    JSONArray jsonArray = resp.getJSONArray("cat");

                                    Log.d("qalog", jsonArray.toString());

                                    Type listType = new TypeToken<ArrayList<Qasolvecategory>>() {
                                    }.getType();

                                    ArrayList<Qasolvecategory> temp = gson.fromJson(jsonArray.toString(), listType);
                                    // Parsing errors and exceptions thrown inside
                                    // showSolveCategoryList land in the catch below and are only
                                    // logged.
                                    solvecategory_list.addAll(temp);
                                    showSolveCategoryList();

                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e("EER",e.toString());
                            }

                        }

                        @Override
                        public void onError(ANError error) {

                            // A failed request is only logged, so no solve-category section
                            // appears.
                            Log.e("ERROR", error.toString());
                        }

                    });


        }

    }

    /**
     * Adds a section header and then one expandable item per solve category. The expandable items
     * get no identifier, so clicks are routed only through their topic sub items. A category with
     * no topics still gets an expandable item with no children.
     */
    void showSolveCategoryList()
    {
        drawerBuilder.addDrawerItems(new SectionDrawerItem().withName("Solve Questions Categories").withTextColor(Color.parseColor("#FFFFFF")));

        for(int i = 1000; i< solvecategory_list.size()+1000; i++) {
            Log.d("IDENTIFIERS",""+(i-1000));
            // The arrow and text colours are set to white to match the other drawer items on the
            // dark slider background.
            ExpandableDrawerItem categoryItem = new ExpandableDrawerItem().withIcon(R.drawable.ic_folder).withArrowColor(getResources().getColor(R.color.white))
                    .withName(solvecategory_list.get(i-1000).getCategoryName()).withTextColor(getResources().getColor(R.color.white));

            // Topics are read through getTopics() on every access, so the list it returns must not
            // be null.
            if (solvecategory_list.get(i-1000).getTopics().size()>0){

                for (int h=0;h<solvecategory_list.get(i-1000).getTopics().size();h++){

                    // Topic items use identifiers 1000 + sub category id
                    int subId=Integer.parseInt(solvecategory_list.get(i-1000).getTopics().get(h).getSubCatId())+1000;

                    categoryItem.withSubItems(new SecondaryDrawerItem().withIdentifier(subId).withName(solvecategory_list.get(i-1000).getTopics().get(h).getSubCategoryName()).withTextColor(getResources().getColor(R.color.white)));

                }

            }

            drawerBuilder.addDrawerItems(
                    categoryItem
            );

        }

        drawerBuilder.notify();
    }

    /**
     * Keeps all three filters, empties the list and requests page 1 again. It does not show the
     * loading view; the swipe spinner is stopped by the response or error callback.
     */
    public void updateList(){

        try {
            catlist.clear();
            adapter.notifyDataSetChanged();
            getQuestions(1,use_catid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // searchmenu must define action_search, because MaterialSearchView attaches itself to that
        // item.
        getMenuInflater().inflate(R.menu.searchmenu, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        searchView.setMenuItem(item);
        return true;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped first by IconicsContextWrapper and then by
        // ViewPumpContextWrapper, so inflation in this activity goes through both wrappers.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(IconicsContextWrapper.wrap(newBase)));

    }

    /**
     * Posts an empty params map to the "qadates" path under Globals.baseurl and, when "success" is
     * 1, appends the "mydates" array to datelist and adds one CustomUrlPrimaryDrawerItem that
     * receives the whole list and this activity. Without internet nothing happens, and the
     * solve-category request is not started.
     */
    private void getDates() throws JSONException {

        if (Helper.isInternetAvailable(QuestionsActivity.this)) {


            ServiceRequest service = new ServiceRequest();

            HashMap<String, String> params = new HashMap<>();


            service.setParams(params);
            AppRequest req = new AppRequest();
            req.setServiceRequest(service);

            Gson gson = new Gson();
            final JSONObject finalobject = new JSONObject(gson.toJson(req));


            AndroidNetworking.enableLogging();
            AndroidNetworking.post(Globals.baseurl + "qadates")
                    .addJSONObjectBody(finalobject)
                    .doNotCacheResponse()
                    .getResponseOnlyFromNetwork()
                    .build()
                    .getAsOkHttpResponseAndJSONObject(new OkHttpResponseAndJSONObjectRequestListener() {
                        @Override
                        public void onResponse(Response response, final JSONObject resp) {

                            Log.w("HEADERS", response.headers().toString());

                            Log.w("DATAQALOG", resp.toString());

                            try {
                                int success = resp.getInt("success");

                                if (success == 1) {

                                    JSONArray jsonArray = resp.getJSONArray("mydates");

                                    Type listType = new TypeToken<ArrayList<Mydate>>() {
                                    }.getType();

                                    ArrayList<Mydate> temp = gson.fromJson(jsonArray.toString(), listType);
                                    // datelist is only appended to, and the drawer item receives
                                    // the list object itself rather than the parsed batch.
                                    datelist.addAll(temp);

                                    drawerBuilder.addDrawerItems(new CustomUrlPrimaryDrawerItem(datelist,QuestionsActivity.this));


                                } else {

                                    // A non-1 success shows the generic error, but the
                                    // solve-category request below still runs.
                                    Helper.showErrorAlertWithMessage(getString(R.string.error), QuestionsActivity.this);

                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e("EER",e.toString());
                            }

                            // This sits outside the parsing try, so solve categories are requested
                            // after any response, whether it succeeded, failed or threw. Only
                            // onError skips it.
                            try {
                                getSolveQA_Categories();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onError(ANError error) {

                            // A network error shows the internet error message and ends the chain,
                            // so solve categories are not requested.
                            Helper.showInternetError(QuestionsActivity.this);

                            Log.e("ERROR", "" + error.getErrorBody());
                            Log.e("ERROR", error.getErrorDetail());
                            Log.e("ERROR", ""+error.getErrorCode());

                        }

                    });

        }
    }

    /**
     * Applies a date filter given as a string, used verbatim both as "input_date" and in the
     * title. Unlike the picker path, it closes the drawer explicitly, then clears the category and
     * search filters, empties the list and requests page 1.
     */
    public void onMonthClick1(String month) {

        Log.d("QALOGINTERFACE", "" + month);

        setTitle("Questions for "+month);

        result.closeDrawer();

        use_datecalendar=month;
        use_catid="";
        use_squery="";

        catlist.clear();
        adapter.notifyDataSetChanged();

        try {
            loading.setVisibility(View.VISIBLE);
            getQuestions(1,use_catid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // An unresolvable error has occurred and Google APIs (including Sign-In) will not
        // be available.
        Log.e("GP", "onConnectionFailed:" + connectionResult);
    }
}
