/*
 * Lets a signed-in user find tutors by typing part of a city name, and shows a banner ad and a
 * floating menu with report and help dialogs. Each non-empty edit calls setAdapter, which listens
 * to the user's own Users document for their country. It then queries up to 100 users in that
 * country whose tutorstatus is the string "true", keeps those whose city contains the typed text
 * ignoring case, and writes them into nine parallel lists. A new search adapter is built over
 * those same lists, and emptying the field clears them. At most one document listener is held at a
 * time, and it is removed when the view is destroyed.
 */
package rendaren.tutorfinder.Fragment_b;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.List;

import rendaren.tutorfinder.Adapters.Tutor_All_users_search_adapter;
import rendaren.tutorfinder.HelperClasses.Users;
import rendaren.tutorfinder.R;

public class SearchFragment extends Fragment {

    private static final String TAG = "AllUserActivity_errors";
    private FirebaseFirestore firebaseFirestore;
    private List<Users> users_list;

    private FloatingActionButton mFAB_Help,mFABreport;
    private FloatingActionMenu fabMenu;

    /**
     * Parallel result lists: the entries at one index describe one tutor. The search adapter holds
     * these same objects, so clearing them here empties what it shows once it is notified.
     */
    ArrayList<String> Username,Job,profileImage,User_uid,Subjet_a,Subjet_b,Subjet_c,State,City;

    private RecyclerView mUsersList;
    private AdView mAdView;
    EditText search_edit_text;

    /**
     * Null until the first search returns results; every later successful search replaces it with
     * a new adapter.
     */
    Tutor_All_users_search_adapter searchAdapter;

    private FirebaseAuth firebaseAuth;

    /**
     * The signed-in user's id, set in onCreateView and used by setAdapter to read that user's own
     * document.
     */
    String user_id = "";

    /** The one listener of the latest search, replaced by the next one. */
    private ListenerRegistration userListener;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.t_fragment_search, container, false);


        // The lists are created again each time the view is created, so a rebuilt view starts with
        // no results.
        Username = new ArrayList<>();
        Job = new ArrayList<>();
        profileImage = new ArrayList<>();
        User_uid = new ArrayList<>();
        Subjet_a = new ArrayList<>();
        Subjet_b = new ArrayList<>();
        Subjet_c = new ArrayList<>();
        State = new ArrayList<>();
        City = new ArrayList<>();

        search_edit_text = view.findViewById(R.id.search_field);

        firebaseFirestore = FirebaseFirestore.getInstance();

        firebaseAuth = FirebaseAuth.getInstance();

        user_id = firebaseAuth.getCurrentUser().getUid();


        //Floating Buttons//
        fabMenu = view.findViewById(R.id.menu_yellow);
        // Lets a tap outside the open menu close it.
        fabMenu.setClosedOnTouchOutside(true);

        mFAB_Help = view.findViewById(R.id.fab3);
        mFABreport = view.findViewById(R.id.fab2);


        users_list = new ArrayList<>();

        mUsersList = view.findViewById(R.id.blog_list_view);
        // A RecyclerView shows nothing without a layout manager; this one lays results out in a
        // vertical list.
        mUsersList.setLayoutManager(new LinearLayoutManager(getActivity()));


        //Banner Ad//
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        mAdView = view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);


        search_edit_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {


            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {


            }

            @Override
            public void afterTextChanged(Editable editable) {

                // A non-empty text starts a search. Its results arrive through callbacks after
                // this method returns, so the clearing below runs first and does not wipe them.
                if (!editable.toString().isEmpty())
                {
                    setAdapter(editable.toString());

                }

                // Both branches clear every list and drop the shown rows; an empty field therefore
                // just leaves the list blank without running a query.
                if (editable.toString().isEmpty()){

                    Username.clear();
                    Job.clear();
                    profileImage.clear();
                    User_uid.clear();
                    Subjet_a.clear();
                    Subjet_b.clear();
                    Subjet_c.clear();
                    State.clear();
                    City.clear();

                    mUsersList.removeAllViews();

                }else {

                    Username.clear();
                    Job.clear();
                    profileImage.clear();
                    User_uid.clear();
                    Subjet_a.clear();
                    Subjet_b.clear();
                    Subjet_c.clear();
                    State.clear();
                    City.clear();
                    mUsersList.removeAllViews();

                }
                // The adapter shows these same lists, so it is told that they changed.
                if (searchAdapter != null) {
                    searchAdapter.notifyDataSetChanged();
                }

            }
        });


        // The report button asks the user whether to email support now.
        mFABreport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setCancelable(true);
                builder.setIcon(R.drawable.baseline_mail_outline_black_24);
                builder.setTitle("Report a Problem:");
                builder.setMessage("\n* If you get any kind of problem using this app, please send us an email.\n\n " +
                        "email id: support@helpdesk.example\n\n\nDo you want to send email now ?");
                builder.setCancelable(true);

                // "Yes" opens a chooser of apps that handle a mailto: address, with the subject
                // and recipient filled in.
                builder.setNegativeButton(
                        "Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                Intent selectorIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
                                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                                emailIntent.setData(Uri.parse("mailto:"));
                                emailIntent.setType("text/plain");
                                selectorIntent.putExtra(Intent.EXTRA_SUBJECT,"Report a Problem - TutorFinder App");
                                selectorIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@helpdesk.example"});



                                // With no app that can send email, the chooser cannot start; the
                                // user is then told to install an email client.
                                try {
                                    startActivity(Intent.createChooser(selectorIntent, "Email to us ..."));
                                } catch (ActivityNotFoundException ex) {
                                    Log.w("sendEmailButton_onClick", "Not Sent");
                                    Toast.makeText(getActivity(), "You must install an email client such as Email or Gmail." , Toast.LENGTH_LONG).show();
                                }



                            }
                        });

                // "Not now" only closes the dialog.
                builder.setPositiveButton(
                        "Not now",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                AlertDialog alertDialog = builder.create();
                alertDialog.show();


            }
        });


        // The help button explains that the search matches on city names.
        mFAB_Help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setCancelable(true);
                builder.setMessage("* Search Tutor:\n\n- Type City Name to get the Tutor Profile\n");

                builder.setNegativeButton(
                        "",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });

                builder.setPositiveButton(
                        "Exit",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                AlertDialog alertDialog = builder.create();
                alertDialog.show();


            }
        });


        return view;
    }

    @Override
    public void onDestroyView() {
        // Removing the listener stops further snapshots from running callbacks that use this
        // fragment's views and lists after those views are gone.
        super.onDestroyView();
        if (userListener != null) {
            userListener.remove();
        }
    }

    /**
     * Each call starts a new search for searchedString. Earlier searches are dropped in two ways:
     * their document listener is removed here, and any query still running is skipped by the text
     * check in its callback.
     */
    private void setAdapter(final String searchedString){


        // Reads the signed-in user's own document to get their country. This listener can fire
        // again whenever that document changes, and each time it reruns the tutor query with the
        // searchedString captured for this call. The previous search's listener is removed.
        if (userListener != null) {
            userListener.remove();
        }
        userListener = firebaseFirestore.collection("Users").document(user_id).addSnapshotListener(new EventListener<DocumentSnapshot>() {
            @Override
            public void onEvent(@Nullable DocumentSnapshot documentSnapshot, @Nullable FirebaseFirestoreException e) {

                // On a listener error the message is shown in a toast and no tutor query runs.
                if (e!=null) {

                    Toast.makeText(getActivity(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();

                }
                else {

                    // The search runs only when the user's own document exists; the country read
                    // from it limits the query to tutors in the same country.
                    if (documentSnapshot.exists()) {

                        String country = documentSnapshot.getString("country");
                        String database_state = documentSnapshot.getString("state");


                        // The query matches tutorstatus against the string "true", not a boolean,
                        // and returns at most 100 documents before the city filter runs.
                        firebaseFirestore.collection("Users")
                                .whereEqualTo("country", country)
                                .whereEqualTo("tutorstatus","true")
                                .limit(100)
                                .get()
                                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                                    @Override
                                    public void onComplete(@NonNull Task<QuerySnapshot> task) {

                                        // Results of a search the user has typed past are dropped
                                        if (!searchedString.equals(search_edit_text.getText().toString())) {
                                            // For example, if the user typed "spr" and then
                                            // "spri", the query for "spr" finishes while the field
                                            // holds "spri", so its results are ignored.
                                            return;
                                        }
                                        // The lists are emptied before refilling, so these results
                                        // replace those of an earlier search instead of being
                                        // added to them.
                                        Username.clear();
                                        Job.clear();
                                        profileImage.clear();
                                        User_uid.clear();
                                        Subjet_a.clear();
                                        Subjet_b.clear();
                                        State.clear();
                                        City.clear();
                                        Subjet_c.clear();
                                        mUsersList.removeAllViews();
                                        // The current adapter still points at the now-empty lists,
                                        // so it is told about the change before the new rows are
                                        // added.
                                        if (searchAdapter != null) {
                                            searchAdapter.notifyDataSetChanged();
                                        }

                                        // If the query fails, a toast is shown and the lists stay
                                        // empty.
                                        if (task.isSuccessful()) {

                                            int count = 0;

                                            for(QueryDocumentSnapshot document : task.getResult()) {

                                                String image = document.getString("image");
                                                String name = document.getString("name");
                                                String job = document.getString("job");
                                                String user_id = document.getString("user_id");
                                                String subject_a = document.getString("subject_a");
                                                String subject_b = document.getString("subject_b");
                                                String subject_c = document.getString("subject_c");
                                                String state = document.getString("state");
                                                String city = document.getString("city");


                                                // Keep only tutors whose city contains the search text
                                                if (city.toLowerCase().contains(searchedString.toLowerCase()))
                                                {
                                                    // Both sides are lowercased, so the city
                                                    // "Springfield" matches the text "SPRING". A match
                                                    // appends the tutor's fields to all nine lists at
                                                    // the same index.
                                                    Username.add(name);
                                                    Job.add(job);
                                                    profileImage.add(image);
                                                    User_uid.add(user_id);
                                                    Subjet_a.add(subject_a);
                                                    Subjet_b.add(subject_b);
                                                    Subjet_c.add(subject_c);
                                                    // The state gets a separator suffix, so the row
                                                    // reads as state followed by city.
                                                    State.add(state+"  |");
                                                    City.add(city);

                                                    count++;
                                                    // The loop stops after 100 matches.
                                                    if (count==100){
                                                        break;
                                                    }
                                                }



                                            }

                                            // A new adapter is built over the same list objects
                                            // and replaces the RecyclerView's previous adapter,
                                            // which then shows the filtered results.
                                            searchAdapter = new Tutor_All_users_search_adapter(getActivity(),User_uid,Username,Job,profileImage,
                                                    Subjet_a,Subjet_b,Subjet_c,State,City);
                                            mUsersList.setAdapter(searchAdapter);



                                        }else {

                                            // The lists were already cleared above, so a failed
                                            // query leaves an empty list along with this message.
                                            Toast.makeText(getActivity(), "Error : Something went wrong, Please try later!", Toast.LENGTH_LONG).show();
                                        }


                                    }
                                });


                    }

                }

            }
        });



    }


}
