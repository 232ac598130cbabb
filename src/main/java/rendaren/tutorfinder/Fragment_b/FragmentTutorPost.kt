/*
 * Shows a paged list of tutors from the Firestore "Users" collection who share the signed-in
 * user's country, newest first by "timestamp". onCreateView wires the floating-menu buttons, then
 * reads the current user's own document to learn the country, runs a first query of six tutors and
 * hands the resulting list to an ALLTutorRecycler adapter. When that first page is not empty, a
 * scroll listener fetches further pages of six with startAfter on the last document seen and
 * appends them to the same list. The fields lastVisible, isScrolling, pageLoading and
 * lastItemReached carry the paging state between these asynchronous callbacks.
 */
package rendaren.tutorfinder.Fragment_b

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.github.clans.fab.FloatingActionButton
import com.github.clans.fab.FloatingActionMenu
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreSettings
import com.google.firebase.firestore.Query

import rendaren.tutorfinder.R
import rendaren.tutorfinder.location.Google_Places
import rendaren.tutorfinder.profile.My_tutor_profile_main
import rendaren.tutorfinder.sign_in.Tutor_profileSetup

class FragmentTutorPost : Fragment() {
    /**
     * Set in onCreateView and dereferenced with !! in the query code, so queries may only be built
     * after onCreateView has run.
     */
    var firestoreDB: FirebaseFirestore? = null
    lateinit var layoutManager: LinearLayoutManager
    /**
     * Becomes true when the user starts a touch drag and is cleared as soon as a page request
     * starts, so a page is requested only after a fresh drag reaches the bottom.
     */
    var isScrolling = false
    /**
     * Paging cursor: the last document of the most recent non-empty page, passed to startAfter so
     * the next query continues after it.
     */
    var lastVisible: DocumentSnapshot? = null
    /**
     * Once true, the scroll listener asks for no more pages; it is set when a page comes back
     * empty.
     */
    var lastItemReached = false
    /**
     * True while a next-page query is in flight; it is cleared first thing in that query's
     * completion callback, whether the query succeeded or failed.
     */
    var pageLoading = false

    private lateinit var mFABCreateprofile: FloatingActionButton
    private lateinit var mFABchangeLocation: FloatingActionButton
    private lateinit var mFABmyProfile: FloatingActionButton
    private var firstVisibleItemSS: Int = -1
    private lateinit var fabMenu: FloatingActionMenu


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.frag_tutor_post, container, false)
        // A new view pages from its first page again
        lastItemReached = false

        val recyclerView =  view.findViewById<RecyclerView>(R.id.blog_list_view)
        val textLocation = view.findViewById<TextView>(R.id.location_text)
        val tvNoItem = view.findViewById<TextView>(R.id.tv_no_items)
        val progressbarCenter = view.findViewById<RelativeLayout>(R.id.product_progressbar)
        val progressbarBottom = view.findViewById<RelativeLayout>(R.id.progressbarEnd)

        // Kept in a field because the scroll listener reads its visible range on every scroll.
        layoutManager = LinearLayoutManager(context)
        recyclerView.layoutManager = layoutManager
        firstVisibleItemSS = layoutManager.findFirstVisibleItemPosition()

        firestoreDB = FirebaseFirestore.getInstance()


        fabMenu = view.findViewById(R.id.menu_yellow)
        // Tapping outside the open menu closes it.
        fabMenu.setClosedOnTouchOutside(true)

        mFABCreateprofile = view.findViewById(R.id.fab3)
        mFABmyProfile = view.findViewById(R.id.fab2)
        mFABchangeLocation = view.findViewById(R.id.fab1)

        // getInstance returns the same default instance that firestoreDB holds, so the persistence
        // setting built here, which keeps a local cache of fetched documents, also applies to
        // every query made through firestoreDB.
        val firestore = FirebaseFirestore.getInstance()
        val firestoreSettings = FirebaseFirestoreSettings.Builder().setPersistenceEnabled(true).build()
        firestore.setFirestoreSettings(firestoreSettings)


        var fAuth: FirebaseAuth = FirebaseAuth.getInstance()
        var user: FirebaseUser? = fAuth.currentUser


        // With no signed-in user this becomes the string "null", but it is only used inside the
        // user != null branch below.
        val userid = user?.uid.toString().trim()


        // Each menu button opens a separate activity; the list here is loaded only in
        // onCreateView, so anything changed there shows up only when this view is created again.
        mFABCreateprofile.setOnClickListener {
            startActivity(Intent(activity, Tutor_profileSetup::class.java))
        }
        mFABmyProfile.setOnClickListener {
            startActivity(Intent(activity, My_tutor_profile_main::class.java))
        }
        mFABchangeLocation.setOnClickListener {
            startActivity(Intent(activity, Google_Places::class.java))
        }

        if (user != null)
        {
            // The signed-in user's own profile document, keyed by uid, supplies the country that
            // filters the tutor list.
            var docRef: DocumentReference = firestore.collection("Users").document(userid)
            docRef.get().addOnSuccessListener { documentSnapshot ->
                if (documentSnapshot != null) {

                    // Null when the field is missing or is not a string, which sends control to
                    // the "create your account" message instead of loading any tutors.
                    val userCountry = documentSnapshot.getString("country")

                    if (userCountry != null) {
                        textLocation.text = userCountry

                        // Only users whose "tutorstatus" field equals the string "true" match; a
                        // boolean true stored in that field would not. Results are newest first
                        // and capped at six per page.
                        val firstQuery =
                            firestoreDB!!.collection("Users").whereEqualTo("country", userCountry)
                                .whereEqualTo("tutorstatus", "true")
                                .orderBy("timestamp", Query.Direction.DESCENDING).limit(6)
                        firstQuery.get()
                            .addOnCompleteListener { task ->
                                if (task.isSuccessful) {

                                    val list = ArrayList<UsersList>()

                                    for (documentSnapshot in task.result!!) {

                                        var tutor = documentSnapshot.toObject(UsersList::class.java)!!
                                        // The document id is not one of the mapped fields, so it
                                        // is copied onto each tutor separately.
                                        tutor.setId(documentSnapshot.id)
                                        list.add(tutor)

                                    }

                                    // A fragment left before the list arrived shows nothing
                                    val adapter = ALLTutorRecycler(list, context ?: return@addOnCompleteListener)
                                    // Later pages are appended to this same list and then
                                    // notifyDataSetChanged is called on this adapter; no new
                                    // adapter is made.
                                    recyclerView.adapter = adapter

                                    // With an empty first page the list is hidden and the "no
                                    // items" text is shown. No scroll listener is added, so no
                                    // further page is ever asked for.
                                    if (task.result!!.size() == 0) {
                                        tvNoItem.visibility = View.VISIBLE
                                        progressbarCenter.visibility = View.GONE
                                        recyclerView.visibility = View.GONE

                                    } else {
                                        tvNoItem.visibility = View.GONE
                                        recyclerView.visibility = View.VISIBLE

                                        //get docs and save them to lastVisible var
                                        val allDoc = task.result!!.documents
                                        // For example, a first page of six documents sets
                                        // lastVisible to the sixth, at index 5.
                                        lastVisible = allDoc[task.result!!.size() - 1]

                                        // Added only after a first page with at least one tutor,
                                        // so lastVisible is always set before any next-page query
                                        // uses it.
                                        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {

                                            override fun onScrollStateChanged(
                                                recyclerView: RecyclerView,
                                                newState: Int
                                            ) {
                                                super.onScrollStateChanged(recyclerView, newState)
                                                if (newState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {

                                                    isScrolling = true

                                                }
                                            }

                                            override fun onScrolled(
                                                recyclerView: RecyclerView,
                                                dx: Int,
                                                dy: Int
                                            ) {
                                                super.onScrolled(recyclerView, dx, dy)
                                                val firstVisibleItem: Int =
                                                    layoutManager.findFirstVisibleItemPosition()
                                                val visibleItemCount: Int = layoutManager.childCount
                                                val totalItemCount: Int = layoutManager.itemCount

                                                // Scrolling up, or a scroll event with no vertical
                                                // movement, hides both spinners.
                                                if (dy <= 0) {
                                                    progressbarCenter.visibility = View.GONE
                                                    progressbarBottom.visibility = View.GONE
                                                }


                                                // Fires when the last item is on screen. With 6
                                                // items, first visible position 2 and 4 children on
                                                // screen, 2 + 4 equals 6, so a page is requested,
                                                // provided the user dragged, the end was not reached
                                                // and no page is already loading.
                                                if (isScrolling && firstVisibleItem + visibleItemCount == totalItemCount && !lastItemReached && !pageLoading) {
                                                    progressbarCenter.visibility = View.VISIBLE
                                                    progressbarBottom.visibility = View.GONE

                                                    isScrolling = false
                                                    // One page at a time, so a drag before it arrives
                                                    // doesn't ask for it again
                                                    pageLoading = true

                                                    // Uses the same filter and order as the first query,
                                                    // so startAfter continues the same sequence without
                                                    // repeating or skipping tutors.
                                                    val nextQuery =
                                                        firestoreDB!!.collection("Users")
                                                            .whereEqualTo("country", userCountry)
                                                            .whereEqualTo("tutorstatus", "true")
                                                            .orderBy(
                                                                "timestamp",
                                                                Query.Direction.DESCENDING
                                                            ).startAfter(lastVisible!!).limit(6)
                                                    // This task is the next-page result; inside the
                                                    // callback it shadows the first query's task.
                                                    nextQuery.get().addOnCompleteListener { task ->
                                                        pageLoading = false
                                                        // A failed page is shown as an error and asked
                                                        // for again on the next drag
                                                        if (!task.isSuccessful) {
                                                            progressbarCenter.visibility = View.GONE
                                                            Toast.makeText(view.context, "Error: " + task.exception?.message, Toast.LENGTH_LONG).show()
                                                            return@addOnCompleteListener
                                                        }
                                                        // New tutors go to the end of the list the adapter
                                                        // already shows.
                                                        for (documentSnapshot in task.result!!) {
                                                            var tutor =
                                                                documentSnapshot.toObject(UsersList::class.java)!!
                                                            tutor.setId(documentSnapshot.id)
                                                            list.add(tutor)


                                                        }
                                                        // Redraws the whole list, not only the new rows.
                                                        adapter.notifyDataSetChanged()

                                                        try {


                                                            val allDoc = task.result!!.documents
                                                            // When a page comes back empty the index is -1 and
                                                            // throws, so the catch branch runs: it hides the
                                                            // centre spinner, shows the bottom one and marks
                                                            // the end of the list.
                                                            lastVisible = allDoc[task.result!!.size() - 1]
                                                            progressbarCenter.visibility = View.GONE

                                                            if (task.result!!.size() == 0) {
                                                                lastItemReached = true
                                                            }
                                                        } catch (e: Exception) {
                                                            // The bottom spinner stays visible as an end marker
                                                            // until a scroll with dy of zero or less hides it.
                                                            progressbarCenter.visibility = View.GONE
                                                            progressbarBottom.visibility = View.VISIBLE
                                                            lastItemReached = true
                                                        }
                                                    }


                                                }
                                            }
                                        })

                                    }

                                } else {
                                    // A failed first query leaves the list empty and adds no
                                    // scroll listener, so paging never starts in this view.
                                    Toast.makeText(view.context, "Error: " + task.exception?.message, Toast.LENGTH_LONG).show()
                                }
                            }
                    } else

                        textLocation.text = "Error: create your account!"
                }

            }.addOnFailureListener {
                // Reached when reading the user's own document fails; in that case no tutor query
                // is made.
                Toast.makeText(view.context, "Error: " + it.message, Toast.LENGTH_LONG).show()
            }
        }
        else
        {
            // With no signed-in user there is no country, so no query is made.
            textLocation.text = "Error: create your account!"
        }


        // The view is returned at once; the list and the location text are filled in later by the
        // asynchronous callbacks above.
        return view
    }


}
