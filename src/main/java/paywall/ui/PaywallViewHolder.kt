/*
 * Fills one paywall row from a successful response: a Glide icon, Markdown for the title, footer,
 * price and bullets, and one action element. bind is the entry point and calls bindActionButton
 * and bindBullets. The action is either a text message or a checkout button whose label shows a
 * card brand icon. Tapping that button disables it and asks the presenter to start checkout with
 * the ids of the inactive required plans plus the offer's plan id. Holders are recycled, so each
 * bind sets text, visibility and bullet views again instead of relying on earlier state.
 */
package paywall.ui

import android.text.SpannableString
import android.text.Spanned
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.richtext.LinkPlugin
import app.richtext.toCardBrand
import com.bumptech.glide.Glide
import fi.telbetra.network.dealer2.data.ActionType
import fi.telbetra.network.dealer2.data.CapiPaywallButton
import fi.telbetra.network.dealer2.data.CapiPaywallResponse
import paywall2.PaywallPresenter
import spans.IconSpan
import io.noties.markwon.Markwon
import io.noties.markwon.SoftBreakAddsNewLinePlugin

class PaywallViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bind(
        response: CapiPaywallResponse.Success,
        viewModel: PaywallPresenter,
    ): Unit = with(itemView) {
        // Glide ties the request to this view, and a new load into the same ImageView replaces the
        // earlier one.
        Glide.with(this).load(response.icon).into(findViewById<ImageView>(R.id.icon))
        // A new Markwon instance is built on every bind; the soft-break plugin turns single line
        // breaks in the Markdown into visible new lines.
        val markDown = Markwon.builder(context).usePlugin(LinkPlugin()).usePlugin(SoftBreakAddsNewLinePlugin.create()).build()
        val price = response.price
        val priceSuffix = response.price_suffix
        markDown.setMarkdown(findViewById(R.id.title), response.title)
        // A null footer becomes empty text, so a recycled row does not keep the footer from an
        // earlier response.
        markDown.setMarkdown(findViewById(R.id.footer), response.footer.orEmpty())

        bindActionButton(response, viewModel)

        val bullets = response.bullets
        val disabledBullets = response.disabledBullets
        bindBullets(bullets, disabledBullets, findViewById(R.id.bullets_ll), markDown)

        val priceTv = findViewById<TextView>(R.id.price)
        val priceSuffixTv = findViewById<TextView>(R.id.price_suffix)
        // A blank price clears the text and hides the view, so no value from an earlier bind
        // shows; the suffix below is handled on its own in the same way.
        if (price.isNullOrBlank()) {
            priceTv.text = ""
            priceTv.visibility = View.GONE
        } else {
            markDown.setMarkdown(priceTv, price)
            priceTv.visibility = View.VISIBLE
        }

        if (priceSuffix.isNullOrBlank()) {
            priceSuffixTv.text = ""
            priceSuffixTv.visibility = View.GONE
        } else {
            markDown.setMarkdown(priceSuffixTv, response.price_suffix.orEmpty())
            priceSuffixTv.visibility = View.VISIBLE
        }


    }

    private fun bindCardLabel(orderButton: Button, button: CapiPaywallButton) {
        // For example, label "Pay", an empty suffix and lastFour "1234" give "Pay <card> **1234";
        // the text is set directly rather than through Markwon, so the asterisks show literally.
        val customLabel =
            button.label + button.card.labelSuffix + " <card> **" + button.card.lastFour
        val cardLabel = SpannableString(customLabel)
        // The "<card>" placeholder is drawn as the card brand icon.
        val start = cardLabel.indexOf("<")
        val end = cardLabel.indexOf(">")

        val cardBrand = toCardBrand(button.card.brand)

        // The end index is exclusive, hence end + 1: in "Pay <card> **1234", '<' is at 4 and '>'
        // at 9, so the span covers 4 up to 10, which is the whole "<card>".
        cardLabel.setSpan(
            IconSpan(orderButton.context, cardBrand),
            start, end + 1,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        orderButton.text = cardLabel
    }

    private fun bindActionButton(
        response: CapiPaywallResponse.Success,
        viewModel: PaywallPresenter?,
    ) = with(itemView) {
        val actionButton = findViewById<Button>(R.id.action_button)
        val actionMessageTv = findViewById<TextView>(R.id.action_message)

        // Only the first button is used; an empty list hides both the message and the button.
        val button = response.buttons.firstOrNull()
        if (button == null) {
            actionMessageTv.visibility = View.GONE
            actionButton.visibility = View.GONE
        } else if (button.action == ActionType.TEXT) {
            actionMessageTv.text = button.label
            actionMessageTv.visibility = View.VISIBLE
            actionButton.visibility = View.GONE
        } else {
            actionButton.visibility = View.VISIBLE
            bindCardLabel(actionButton, button)
            // Re-enabled on every bind because a tap disables it and the holder may be reused.
            actionButton.isEnabled = true
            actionButton.setOnClickListener {
                onActionClick(actionButton, viewModel, response, it)
            }
            actionButton.visibility = View.VISIBLE
            actionMessageTv.visibility = View.GONE

        }
    }

    private fun onActionClick(
        actionButton: Button,
        viewModel: PaywallPresenter?,
        response: CapiPaywallResponse.Success,
        it: View,
    ) {
        // Disabled before checkout starts so that further taps do nothing; it stays disabled until
        // the next bind.
        actionButton.isEnabled = false
        // With a null presenter, the tap only disables the button. For example, required plans A
        // (active) and B (inactive) with plan id P give [B, P].
        viewModel?.startCheckout(response, collectInactivePlanIds(response))
    }

    private fun bindBullets(
        bullets: List<String>,
        disabledBullets: List<String>,
        bulletsLL: LinearLayout,
        markDown: Markwon,
    ) {
        // Clears the bullets from the previous bind, since this layout is reused across rows.
        bulletsLL.removeAllViews()
        val inflater = LayoutInflater.from(bulletsLL.context)

        // Enabled bullets are added first, then disabled ones, each with its own item layout.
        val bulletsTvList =
            bullets.map { createBulletTextView(inflater, R.layout.item_bullet, markDown, it, bulletsLL) }
        bulletsTvList.forEach { bulletsLL.addView(it) }
        val disabledBulletsTvList = disabledBullets.map {
            createBulletTextView(
                inflater,
                R.layout.item_disabled_bullet,
                markDown,
                it,
                bulletsLL
            )
        }
        disabledBulletsTvList.forEach { bulletsLL.addView(it) }
    }
}

/**
 * Inflates against the parent so layout params resolve, without attaching it; the caller adds it.
 * The layout's root view must be a TextView, or the cast throws.
 */
private fun createBulletTextView(
    inflater: LayoutInflater,
    id: Int,
    markDown: Markwon,
    bullet: String,
    vg: ViewGroup,
): TextView = (inflater.inflate(id, vg, false) as TextView).apply {
    markDown.setMarkdown(this, bullet)

    // Replaces the layout's own params with LinearLayout params to match the parent: full width,
    // weight 1, and centred.
    layoutParams = LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT,
    ).apply {
        weight = 1.0f
        gravity = Gravity.CENTER
    }
}

// Ids of the required plans that are not active yet, followed by the offer's own plan id.
private fun collectInactivePlanIds(
    success: CapiPaywallResponse.Success,
) = success
    .checkout_data
    .requiredPlans
    .filter { !it.active }
    .map { it.planId } + success.checkout_data.planId
