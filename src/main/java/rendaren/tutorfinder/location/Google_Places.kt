package rendaren.tutorfinder.location

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ListView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore

import java.util.Locale

import rendaren.tutorfinder.R

/**
 * Change location: the user types a state and a city, then taps a country in the filterable list;
 * all three are written into the signed-in user's Users document.
 */
class Google_Places : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.location_google_places)

        // Every country the locale data knows, by its display name
        val countries = ArrayList<HashMap<String, String>>()
        for (name in Locale.getISOCountries().map { Locale("", it).displayCountry }.sorted()) {
            countries.add(hashMapOf("name" to name))
        }
        val adapter = CustomAdapterCountry(this, countries)
        val countryList = findViewById<ListView>(R.id.list_country)
        countryList.adapter = adapter

        findViewById<EditText>(R.id.search_country).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                adapter.filter(s.toString())
            }
        })

        val state = findViewById<EditText>(R.id.edit_state)
        val city = findViewById<EditText>(R.id.edit_city)
        // With no signed-in user this becomes "null", a document that doesn't exist, so the update
        // fails and its error is shown.
        val userid = FirebaseAuth.getInstance().currentUser?.uid.toString()

        countryList.setOnItemClickListener { _, _, position, _ ->
            val location = HashMap<String, Any>()
            location["country"] = countries[position]["name"]!!
            location["state"] = state.text.toString().trim()
            location["city"] = city.text.toString().trim()
            FirebaseFirestore.getInstance().collection("Users").document(userid).update(location)
                .addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        Toast.makeText(this, "Location updated.", Toast.LENGTH_SHORT).show()
                        finish()
                    } else {
                        Toast.makeText(this, task.exception?.message, Toast.LENGTH_LONG).show()
                    }
                }
        }
    }
}
