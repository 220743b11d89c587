/*
 * Shows the offers for the subject tree passed in navigation arguments and lets the user buy one.
 * On view creation it wires the back, language and enter buttons, takes or creates the shared
 * BillingManager, attaches the adapter and gives the manager an OffersFetchCallback built from the
 * tree and this screen. Purchases load on each resume, and buy coroutines run on an IO scope owned
 * by the screen. Destroying the view clears the shared instance, so the next view creates a new
 * manager.
 */
package com.synoza.ui.offers

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import app.ui.base.ApiRequestScope
import com.synoza.databinding.ScreenOffersListBinding
import com.synoza.models.subjects.Offer
import com.synoza.models.subjects.SubjectTree
import com.synoza.ui.MainActivity
import com.studyless.R
import app.data2.AppPrefs
import app.data.BillingManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import app.offers.NavigateEnterCoroutine
import app.offers.OffersAdapter
import app.offers.OffersFetchCallback
import offers.OffersListArgs
import offers.PurchaseProductCoroutine
import delegates.viewBinding

class OffersListScreen : ApiRequestScope<Unit>(R.layout.screen_offers_list) {
    override val screenName = "OffersListScreen"
    private val binding by viewBinding(ScreenOffersListBinding::bind)
    private val navArgs by navArgs<OffersListArgs>()
    /**
     * Built lazily because requireContext() fails before the fragment is attached; each item's buy
     * action calls purchaseProduct.
     */
    val offersAdapter by lazy { OffersAdapter(requireContext(), ::purchaseProduct) }
    private val scope = CoroutineScope(Dispatchers.IO)
    var subjectTree: SubjectTree? = null
    var billingManager: BillingManager? = null

    override fun onDestroyView() {
        super.onDestroyView()
        viewLifecycleOwner.lifecycleScope.cancel()
        BillingManager.instance = null
    }

    override fun onResume() {
        super.onResume()
        // Runs on the screen's IO scope, not the view's lifecycle scope; the safe call skips
        // loading while no manager has been set.
        scope.launch {
            billingManager?.loadPurchases()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        subjectTree = navArgs.subjectTree
        binding.buttonBack.setOnClickListener {
            navigateBack()
        }

        binding.buttonLanguage.setOnClickListener {
            // Refreshes the language list before opening the drawer, and does nothing if the
            // drawer is already open.
            with((activity as MainActivity).binding!!) {
                if (!drawer.isDrawerOpen(drawerContent)) {
                    languagesView.refreshItems()
                    drawer.openDrawer(drawerContent)
                }
            }
        }

        binding.buttonEnter.setOnClickListener {
            viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main, block = NavigateEnterCoroutine(this@OffersListScreen))
        }
        val application = activity?.application!!
        val defaultScope = scope
        // Shared billing manager, created once under the companion's lock
        var instance = BillingManager.instance
        // Double-checked creation: reading the instance again inside the lock stops two screens
        // that both saw null from each creating a manager.
        if (instance == null) {
            synchronized(BillingManager) {
                instance = BillingManager.instance
                if (instance == null) {
                    instance = BillingManager(application, defaultScope)
                    BillingManager.instance = instance
                }
            }
        }
        billingManager = instance
        val tree = subjectTree
        // Set only when missing, so a RecyclerView that already has an adapter keeps it.
        if (binding.recyclerOffers.adapter == null) {
            binding.recyclerOffers.adapter = offersAdapter
        }
        // Sends the manager's fetch results to this screen, replacing any fetcher set earlier.
        billingManager?.fetcher = OffersFetchCallback(tree, this)
        binding.imageFlag.setImageResource(AppPrefs.language.flagRes)
    }

    fun purchaseProduct(offer: Offer) {
        scope.launch(block = PurchaseProductCoroutine(this@OffersListScreen, offer))
    }
}
