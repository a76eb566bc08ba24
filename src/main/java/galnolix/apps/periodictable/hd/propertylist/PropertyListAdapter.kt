/*
 * Binds a list of PropertyRepository.Property rows into item_property views, showing each
 * element's category colour, atomic number, symbol, name and the chosen property's value rendered
 * from HTML. Each bound row stores its Property in the view tag, so one shared click listener can
 * pass the clicked row's Property to the optional listener. setPropertyList swaps the whole list
 * and redraws every row.
 */
package galnolix.apps.periodictable.hd.propertylist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import galnolix.apps.periodictable.hd.R
import galnolix.apps.periodictable.hd.propertylist.data.PropertyRepository

/**
 * RecyclerView adapter to display properties of elements.
 */
class PropertyListAdapter(
    private var propertyList: List<PropertyRepository.Property>,
    private val listener: PropertyListFragment.OnPropertyInteractionListener?
) : RecyclerView.Adapter<PropertyListAdapter.PropertyViewHolder>() {

    /**
     * Called when user clicks on any property.
     */
    private val onClickListener = View.OnClickListener { v ->
        val property = v.tag as PropertyRepository.Property

        // The Property comes from the tag that onBindViewHolder set. With a null listener the
        // click is ignored.
        listener?.onPropertyClick(property)
    }

    override fun getItemCount(): Int {
        return propertyList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PropertyViewHolder {
        // attachToRoot is false because RecyclerView attaches the row view itself; attaching it
        // here as well would fail.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_property, parent, false)

        return PropertyViewHolder(view)
    }

    /**
     * Update list of properties and notes that dataset has changed.
     */
    fun setPropertyList(propertyList: List<PropertyRepository.Property>) {
        this.propertyList = propertyList

        // The adapter does no diffing, so all visible rows are rebound even if only some values
        // changed.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: PropertyViewHolder, position: Int) {
        val property = propertyList[position]

        holder.elementContainer.setBackgroundResource(property.elementCategoryColorResId)
        holder.elementAtomicNumberTextView.text = property.elementAtomicNumber.toString()
        holder.elementSymbolTextView.text = property.elementSymbol
        holder.elementNameTextView.text = property.elementName

        // The property value may hold HTML markup, which is turned into styled text rather than
        // shown as raw tags.
        holder.propertyValueTextView.text =
            HtmlCompat.fromHtml(property.propertyValue, HtmlCompat.FROM_HTML_MODE_LEGACY)

        with(holder.propertyItemView) {
            // Holders are recycled, so the tag is reset on every bind; otherwise a click would
            // report the row that previously used this view.
            tag = property

            setOnClickListener(onClickListener)
        }
    }

    /**
     * ViewHolder class with properties of each element.
     */
    inner class PropertyViewHolder(val propertyItemView: View) :
        RecyclerView.ViewHolder(propertyItemView) {

        /**
         * The view lookups run once per holder rather than on every bind.
         */
        val elementContainer: ConstraintLayout = propertyItemView.findViewById<ConstraintLayout>(R.id.element)
        val elementAtomicNumberTextView: TextView = propertyItemView.findViewById<TextView>(R.id.element_atomic_number)
        val elementSymbolTextView: TextView = propertyItemView.findViewById<TextView>(R.id.element_symbol)
        val elementNameTextView: TextView = propertyItemView.findViewById<TextView>(R.id.element_name)
        val propertyValueTextView: TextView = propertyItemView.findViewById<TextView>(R.id.property_value)
    }
}
