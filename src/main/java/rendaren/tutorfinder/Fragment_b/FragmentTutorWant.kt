/*
 * Shows a paged list of users whose "country" matches the signed-in user's and whose
 * "tutorwantstatus" field is the string "true", newest "timestamp" first, six rows per page.
 * onCreateView inflates the layout and wires three floating buttons that open other screens. It
 * then reads the current user's "Users" document for its country and runs the first query. When
 * that page has rows, its last document is kept in lastVisible and a scroll listener fetches each
 * next page after it, appending to the same list the adapter holds. The flags isScrolling,
 * pageLoading and lastItemReached gate that listener so pages load one at a time and stop after an
 * empty page.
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
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreSettings
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot
import rendaren.tutorfinder.R
import rendaren.tutorfinder.location.Google_Places
import rendaren.tutorfinder.profile.My_tutorWant_profile_main
import rendaren.tutorfinder.sign_in.TutorWant_profileSetup

class FragmentTutorWant : Fragment() {

    /**
     * Set true when a touch drag starts and cleared when a page load begins, so a load needs a
     * fresh user drag rather than any layout change that reports a scroll.
     */
    var isScrolling = false
    /**
     * Last document of the newest page fetched; the next query starts after it. It stays null
     * until a first page with rows arrives, and the scroll listener that reads it is only added
     * after that.
     */
    var lastVisible: DocumentSnapshot? = null
    /**
     * Once true, the scroll listener asks for no more pages for the life of this view.
     */
    var lastItemReached = false
    /**
     * True while a next-page query is in flight; cleared first thing in its completion callback,
     * whether the query succeeded or failed.
     */
    var pageLoading = false
    var firestoreDB: FirebaseFirestore? = null
    private var firstVisibleItemSS = -1
    /**
     * Shared with the scroll listener, which reads positions and counts from it to decide when the
     * bottom is reached.
     */
    lateinit var layoutManager: LinearLayoutManager
    private lateinit var mFABmyProfile: FloatingActionButton
    private lateinit var mFABCreateprofile: FloatingActionButton
    private lateinit var mFABchangeLocation: FloatingActionButton
    private lateinit var fabMenu: FloatingActionMenu
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.frag_tutor_want, container, false)
        // A new view pages from its first page again
        lastItemReached = false
        val blogListView:RecyclerView = view.findViewById(R.id.blog_list_view)
        val noItems: TextView = view.findViewById(R.id.tv_no_items)
        val productProgressbar: RelativeLayout = view.findViewById(R.id.product_progressbar)
        val progressbarEnd: RelativeLayout = view.findViewById(R.id.progressbarEnd)
        layoutManager = LinearLayoutManager(context)
        blogListView.layoutManager = layoutManager
        firstVisibleItemSS = layoutManager.findFirstVisibleItemPosition()
        firestoreDB = FirebaseFirestore.getInstance()


        fabMenu = view.findViewById(R.id.menu_yellow)
        fabMenu.setClosedOnTouchOutside(true)

        mFABCreateprofile= view.findViewById(R.id.fab3)
        mFABmyProfile= view.findViewById(R.id.fab2)
        mFABchangeLocation= view.findViewById(R.id.fab1)


        // Both getInstance() calls return the default instance, so these settings also cover
        // firestoreDB; persistence lets reads be answered from the local cache.
        val firestore = FirebaseFirestore.getInstance()
        val settings = FirebaseFirestoreSettings.Builder().setPersistenceEnabled(true).build()
        firestore.firestoreSettings = settings
        val firebaseAuth = FirebaseAuth.getInstance()
        val currentUser = firebaseAuth.currentUser
        // With no signed-in user this becomes the text "null". It is used only inside the
        // currentUser check below.
        val mUserID = currentUser?.uid.toString().trim()




        mFABCreateprofile.setOnClickListener{
            val intent = Intent(activity, TutorWant_profileSetup::class.java)
            startActivity(intent)
        }

        mFABmyProfile.setOnClickListener{
            val intent = Intent(activity, My_tutorWant_profile_main::class.java)
            startActivity(intent)
        }

        mFABchangeLocation.setOnClickListener{
            val intent = Intent(activity, Google_Places::class.java)
            startActivity(intent)
        }


        // Without a signed-in user nothing is fetched and the view is returned with its list
        // empty.
        if (currentUser != null) {
            val documentReference = firestore.collection("Users").document(mUserID)
            documentReference.get().addOnSuccessListener { documentSnapshot ->
                if (documentSnapshot != null) {
                    // If the document has no "country" field this is null, and the queries below
                    // then filter on a null country.
                    val userLocationString = documentSnapshot.getString("country")


                    // With 14 matching users, this first page holds the 6 with the newest
                    // timestamps.
                    val firstQuery = firestoreDB!!.collection("Users").whereEqualTo("country",userLocationString)
                            .whereEqualTo("tutorwantstatus", "true")
                            .orderBy("timestamp", Query.Direction.DESCENDING)
                            .limit(6)
                    firstQuery.get().addOnCompleteListener(OnCompleteListener<QuerySnapshot> { task ->
                        if (task.isSuccessful) {
                            val userList = ArrayList<UsersList>()
                            for (document in task.result!!) {

                                // The Firestore document id is copied onto each row.
                                val u = document.toObject(UsersList::class.java)
                                u.id = document.id

                                userList.add(u)

                            }


                            // A fragment left before the list arrived shows nothing
                            val recyclerAdapter = ALLTutorWantRecycler(userList, context ?: return@OnCompleteListener)
                            blogListView.adapter = recyclerAdapter
                            // An empty first page shows the "no items" text, and no scroll
                            // listener is added, so no paging happens.
                            if (task.result!!.size().equals(0)) {
                                noItems.visibility = View.VISIBLE
                                productProgressbar.visibility = View.GONE
                                blogListView.visibility = View.GONE

                            } else {
                                noItems.visibility = View.GONE
                                blogListView.visibility = View.VISIBLE

                                val documents = task.result!!.documents
                                // The sixth row of the first page becomes the cursor for the
                                // second page.
                                lastVisible = documents[task.result!!.size() - 1]
                                blogListView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                                        super.onScrollStateChanged(recyclerView, newState)

                                        // This AbsListView constant has the same value as
                                        // RecyclerView's dragging state, so it matches a user's
                                        // finger drag.
                                        if (newState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                                            isScrolling = true
                                        }
                                    }

                                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {

                                        super.onScrolled(recyclerView, dx, dy)
                                        val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
                                        val visibleItemCount = layoutManager.childCount
                                        val totalItemCount = layoutManager.itemCount
                                        // Scrolling up, or a zero dy, hides both the loading and
                                        // end-of-list bars.
                                        if(dy<=0){
                                            productProgressbar.visibility = View.GONE
                                            progressbarEnd.visibility = View.GONE
                                        }
                                        // The bottom is reached when first visible position plus
                                        // visible count equals the item count, for example 2 + 4 =
                                        // 6 with 6 rows loaded.
                                        if (isScrolling && firstVisibleItem + visibleItemCount == totalItemCount && !lastItemReached && !pageLoading) {
                                            //Load more posts




                                            productProgressbar.visibility = View.VISIBLE
                                            progressbarEnd.visibility = View.GONE
                                            isScrolling = false
                                            // One page at a time, so a drag before it arrives
                                            // doesn't ask for it again
                                            pageLoading = true
                                            // Same filter and order as the first query, so the
                                            // pages join without gaps; page 2 of 14 users is rows
                                            // 7 to 12.
                                            val nextQuery = firestoreDB!!.collection("Users").whereEqualTo("country",userLocationString)
                                                    .whereEqualTo("tutorwantstatus", "true")
                                                    .orderBy("timestamp", Query.Direction.DESCENDING)
                                                    .startAfter(lastVisible!!).limit(6)

                                            nextQuery.get().addOnCompleteListener(OnCompleteListener<QuerySnapshot> { task ->
                                                pageLoading = false
                                                // A failed page is shown as an error and asked for
                                                // again on the next drag
                                                if (!task.isSuccessful) {
                                                    productProgressbar.visibility = View.GONE
                                                    Toast.makeText(view.context, "Error: " + task.exception?.message, Toast.LENGTH_LONG).show()
                                                    return@OnCompleteListener
                                                }

                                                for (document in task.result!!) {

                                                    val u = document.toObject(UsersList::class.java)
                                                    u.id = document.id


                                                    // New rows are appended to userList, the list passed
                                                    // to the adapter above, and notifyDataSetChanged
                                                    // below redraws them.
                                                    userList.add(u)
                                                }

                                                // The whole list is redrawn, since the count and
                                                // position of the new rows are not passed to the
                                                // adapter.
                                                recyclerAdapter.notifyDataSetChanged()
                                                try {
                                                    val documents = task.result!!.documents
                                                    // With 14 users, page 3 has 2 rows and lastVisible
                                                    // becomes the 14th. Page 4 is empty, so the index is
                                                    // -1, this lookup throws and control jumps to the
                                                    // catch block.
                                                    lastVisible = documents[task.result!!.size() - 1]

                                                    productProgressbar.visibility = View.GONE


                                                    if (task.result!!.size() == 0) {
                                                        lastItemReached = true
                                                    }
                                                } catch (e: Exception) {
                                                    // An empty page means there is nothing more to load
                                                    productProgressbar.visibility = View.GONE
                                                    // The end bar stays until the user scrolls up, when
                                                    // the dy check hides it.
                                                    progressbarEnd.visibility = View.VISIBLE
                                                    lastItemReached = true
                                                }
                                            })


                                        }
                                    }
                                })
                            }
                        } else {
                            // A failed first page leaves the list without an adapter and adds no
                            // scroll listener; only a new view retries.
                            Toast.makeText(view.context, "Error: " + task.exception?.message, Toast.LENGTH_LONG).show()
                        }
                    })
                }
            }.addOnFailureListener { exception ->
                Toast.makeText(view.context, "Error: " + exception.message, Toast.LENGTH_LONG).show()
            }
        }

        return view
    }

}
