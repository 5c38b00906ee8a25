package cards

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import mobi.cylerix.instaweather.watchface.R
import mobi.cylerix.instaweather.watchface.common.data.CardsItemData

/**
 * The widget gallery's cards: a widget's card adds it to the home screen through its pin action, a
 * premium feature's card offers the subscription.
 */
class AppWidgetCardsAdapter : RecyclerView.Adapter<AppWidgetCardsAdapter.CardViewHolder>() {

    @JvmField
    var items: List<CardsItemData> = emptyList()

    /** A tap on a card's button. */
    @JvmField
    var listener: View.OnClickListener? = View.OnClickListener { button ->
        val item = button.tag as CardsItemData
        val context = button.context
        if (item.action != null) {
            context.startActivity(
                Intent(item.action).setClassName(context, "mobi.cylerix.instaweather.appwidget.activity.PinnedAppWidgetActivity")
            )
        } else {
            LocalBroadcastManager.getInstance(context).sendBroadcast(
                Intent("mobi.cylerix.instaweather.watchface.common.events.BuyYearlySubscriptionEvent.EVENT_BUY")
            )
        }
    }

    class CardViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById<ImageView>(R.id.card_image)!!
        val title: TextView = view.findViewById<TextView>(R.id.card_title)!!
        val body: TextView = view.findViewById<TextView>(R.id.card_body)!!
        val button: Button = view.findViewById<Button>(R.id.card_button)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        CardViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_app_widget_card, parent, false))

    override fun onBindViewHolder(holder: CardViewHolder, position: Int) {
        val item = items[position]
        holder.image.setImageResource(item.iconResId)
        holder.title.setText(item.titleResId)
        holder.body.setText(item.bodyResId)
        holder.button.setText(if (item.premium) R.string.app_widget_card_subscribe else R.string.app_widget_card_add)
        holder.button.tag = item
        holder.button.setOnClickListener(listener)
    }

    override fun getItemCount() = items.size
}
