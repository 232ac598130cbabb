/*
 * Shows a list of string maps as rows whose header text is each map's "name" value, and narrows
 * the rows with a case-insensitive substring search. The adapter always reads arrayList, which
 * filter() rebuilds from the allItems snapshot taken at construction and then signals a redraw.
 * Each row keeps its header view in a ViewHolder stored in the view tag.
 */
package rendaren.tutorfinder.location

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import java.util.Locale
import rendaren.tutorfinder.R

/**
 * arrayList is the caller's own list object, so filter() clears and refills that same list.
 */
class CustomAdapterCountry(
        var context: Context,
        var arrayList: ArrayList<HashMap<String, String>>
) : BaseAdapter() {
    // Unfiltered copy of the items, used to restore or search the list in filter()
    var allItems = ArrayList(arrayList)

    override fun getItem(position: Int): Any {
        return arrayList[position]
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getCount(): Int {
        return arrayList.size
    }

    override fun getView(position: Int, convertedView: View?, parent: ViewGroup?): View {

        var view = convertedView
        var holder: ViewHolder? = null

        if (view == null) {

            // Inflating this way needs context to be an Activity, and any other Context fails this
            // cast.
            val inflater = (context as Activity).layoutInflater
            view = inflater.inflate(R.layout.l_location_model, parent, false)
            holder = ViewHolder()

            holder.mHeader = view.findViewById(R.id.header)


            // Storing the holder in the tag lets a recycled row skip findViewById in the else
            // branch.
            view.setTag(holder)

        } else {
            holder = view.tag as ViewHolder

        }

        val map = arrayList[position]
        holder.mHeader!!.text = map["name"]

        return view

    }

    class ViewHolder {

        var mHeader: TextView? = null

    }

    // Keeps only the items whose name contains the text, ignoring case
    fun filter(text: String?) {
        val searchText: String = text!!.toLowerCase(Locale.getDefault())
        arrayList.clear()
        // Empty text restores every item in its original order.
        if (searchText.length == 0) {
            arrayList.addAll(allItems)
        } else {
            for (i in allItems.indices) {

                // For example, "ger" keeps both "Germany" and "Niger", because matching is a
                // lowercase substring test.
                if (allItems[i]["name"]!!.toLowerCase(Locale.getDefault()).contains(searchText)) {

                    arrayList.add(allItems[i])
                }

            }
        }
        notifyDataSetChanged()
    }




}
