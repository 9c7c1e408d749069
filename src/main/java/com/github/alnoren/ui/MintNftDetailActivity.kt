/*
 * Shows one NFT passed in the launching intent and lets the user copy its identifiers, open it on
 * OpenSea or save its image to the gallery. initViews reads the NftDetailModel extra, finishes if
 * it is absent, and otherwise binds text, the image and click handlers. It also fills nftDetail
 * and imageUrl, which the handlers and the save path read later, so it must run before them. A
 * download loads a bitmap with Glide, then a main-thread coroutine shows a blocking dialog, writes
 * a PNG through MediaStore on the IO dispatcher, and toasts the saved path or a failure.
 */
package com.github.alnoren.ui

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.util.Pair
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.art.nft.creator.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.imageview.ShapeableImageView
import com.alnoren.core.base.BaseCoreActivity
import com.alnoren.core.model.NftDetailModel
import coroutines.AppDispatchers
import coroutines.AppScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.base.LoadingDialog
import media.BitmapUtils
import app.api.auth.Logger
import media.ContentValuesBuilder
import rating.RateHelper
import storage.FileUtils
import storage.MediaStoreUtils
import common.ToastUtil
import app.stats.AppUtils
import app.stats.ImageUtils
import app.stats.LinkConfig
import app.stats.OpenSeaUtils
import java.io.ByteArrayOutputStream

class MintNftDetailActivity: BaseCoreActivity() {


    private var backButton: ImageView? = null
    private var openButton: FrameLayout? = null
    private var downloadButton: ImageView? = null
    private var nftImage: ShapeableImageView? = null
    private var nameText: TextView? = null
    private var descText: TextView? = null
    private var tokenIdText: TextView? = null
    private var contractText: TextView? = null
    private var tipText: TextView? = null
    /**
     * Set once in initViews; handlers still read it with safe calls and fall back to empty
     * strings.
     */
    var nftDetail: NftDetailModel? = null
    private var imageUrl = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_mint_nft_detail
    }

    fun onBackClick(view: View) {
        onBackPressed()
    }

    fun onRateUsClick(view: View) {
        RateHelper.showRating(this)
    }

    /**
     * The tip pair's first value is the label shown in tipText and its second is the URL opened
     * here.
     */
    fun onTipClick(tip: Pair<String, String>, view: View) {
        AppUtils.openUrl(this, tip.second)
    }

    fun onContractClick(view: View) {
        // With no contract address an empty string is copied, yet the toast still appears.
        AppUtils.copyToClipboard(this, nftDetail?.contract_addr ?: "")
        Toast.makeText(this, getString(R.string.msg_contract_address_copied), Toast.LENGTH_SHORT).show()
    }

    fun onTokenIdClick(tokenId: String, view: View) {
        AppUtils.copyToClipboard(this, tokenId)
        Toast.makeText(this, getString(R.string.msg_token_id_copied), Toast.LENGTH_SHORT).show()
    }

    fun onOpenSeaClick(view: View) {
        val intent = Intent(Intent.ACTION_VIEW)
        val url = OpenSeaUtils.buildOpenSeaUrl(nftDetail?.contract_addr, nftDetail?.tokenid)
        // When no URL can be built from the contract and token id, nothing is launched.
        if (url.isEmpty()) return
        Logger.log("tokenId: ${nftDetail?.tokenid}")
        Logger.log("num: $url")
        intent.data = Uri.parse(url)
        startActivity(intent)
    }

    fun onDownloadClick(view: View) {
        downloadImage()
    }

    private fun downloadImage() {

        // Shadows the field with the gateway form of the stripped reference, which is what Glide
        // fetches.
        val imageUrl = ImageUtils.toGatewayUrl(imageUrl)

        Glide.with(this)
            .asBitmap()
            .load(imageUrl)
            .into(object : SimpleTarget<Bitmap>() {

                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {

                    // Runs on the main dispatcher so the dialog and toasts touch views on the UI
                    // thread, while only the save moves off it.
                    AppScope.launch(AppDispatchers.main()) {

                        val loading = LoadingDialog(this@MintNftDetailActivity)
                        // Not cancelable, so the dialog stays up until the save returns.
                        loading.setCancelable(false)
                        loading.show()

                        // Suspends until the PNG write finishes on the IO dispatcher, so dismiss
                        // happens only afterwards.
                        val uri = withContext(AppDispatchers.io()) {
                            saveBitmapToGallery(resource)
                        }

                        loading.dismiss()

                        if (uri != null) {

                            val info = BitmapUtils.getMediaInfo(contentResolver, uri)
                            // If the media info lookup returns null the image may still be saved,
                            // but no toast is shown.
                            if (info != null) {
                                var savedPath = info.path
                                // Appends the display name when the stored path lacks it, e.g.
                                // "Pictures/MyApp/" plus "Cat_4821.png" gives
                                // "Pictures/MyApp/Cat_4821.png".
                                if (!savedPath.contains(info.displayName)) {
                                    savedPath += info.displayName
                                }
                                ToastUtil.show(this@MintNftDetailActivity, "Image saved: $savedPath")
                             }

                        } else {
                            ToastUtil.show(this@MintNftDetailActivity, "Failed to save image")
                        }
                    }
                }
            })
    }

    /**
     * Called from the IO dispatcher; returns MediaStoreUtils.insert's Uri, which downloadImage
     * treats as failure when null.
     */
    fun saveBitmapToGallery(bitmap: Bitmap): Uri? {

        val folder = getString(R.string.app_name)
        val savePath = FileUtils.getSavePath(this, folder, "")
        var fileName = System.currentTimeMillis().toString()
        // Uses the metadata name plus the last four digits of the millis, e.g. name "Cat" and
        // millis ending "4821" give "Cat_4821"; without nftDetail the full millis string is used.
        fileName = nftDetail?.let { "${it.metadata?.name}_${fileName.substring(fileName.length-4)}" } ?: fileName

        
        val output = ByteArrayOutputStream()
        // The image is encoded fully in memory so both its bytes and their count can go to
        // MediaStore; Android ignores the quality value for PNG.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output)
        val bytes = output.toByteArray()
        val values = ContentValuesBuilder.build(
            savePath,
            fileName,
            "image/png",
            bitmap.width,
            bitmap.height,
            0,
            bytes.size
        )

        return MediaStoreUtils.insert(contentResolver, values, bytes)
    }

    override fun initViews() {

        // A missing "_data" extra closes the screen before any view is bound.
        nftDetail = intent.getParcelableExtra("_data")
        if (nftDetail == null) {
            finish()
            return
        }

        backButton = findViewById(R.id.back)
        openButton = findViewById(R.id.bt_open)
        downloadButton = findViewById(R.id.iv_download)
        nftImage = findViewById(R.id.nft_image)
        nameText = findViewById(R.id.tv_name)
        descText = findViewById(R.id.tv_desc)
        tokenIdText = findViewById(R.id.tv_token)
        contractText = findViewById(R.id.tv_contract)

        backButton?.setOnClickListener(this::onBackClick)

        nameText?.text = nftDetail?.metadata?.name ?: ""
        descText?.text = nftDetail?.metadata?.description ?: ""

        findViewById<View>(R.id.rate_us).setOnClickListener(this::onRateUsClick)
        tipText = findViewById(R.id.tv_tip)

        val tip = LinkConfig.getTip()
        // With no tip configured the tip view is hidden and gets no click handler.
        if (tip == null) {
            tipText?.visibility = View.GONE
        } else {
            tipText?.visibility = View.VISIBLE
            tipText?.text = AppUtils.formatLinkText(tip.first)
            tipText?.setOnClickListener { this.onTipClick(tip, it) }
        }

        imageUrl = (nftDetail?.metadata?.image ?: "").let {
            if (it.startsWith("ipfs://")) {
                it.substring(7)
            } else {
                it
            }
        }

        nftImage?.let {
            // Glide receives a list of candidate URLs built from the stripped reference, with the
            // default ImageUtils options.
            val urlCandidates = ImageUtils.buildUrlCandidates(imageUrl)
            Glide.with(this)
                .load(urlCandidates)
                .apply(ImageUtils.getDefaultOptions())
                .into(it)
        }

        contractText?.text = nftDetail?.contract_addr ?: ""
        // The hex token id is shown in decimal; that decimal text is copied on tap, while the
        // OpenSea link uses the raw tokenid.
        val tokenId = OpenSeaUtils.hexToDecimal(nftDetail?.tokenid ?: "")
        tokenIdText?.text = tokenId

        contractText?.setOnClickListener(this::onContractClick)
        tokenIdText?.setOnClickListener{this.onTokenIdClick(tokenId, it)}

        Logger.log("ntf: ${nftDetail}")



        // Open → mở OpenSea
        openButton?.setOnClickListener(this::onOpenSeaClick)

        // Download
        downloadButton?.setOnClickListener(this::onDownloadClick)

    }
}
