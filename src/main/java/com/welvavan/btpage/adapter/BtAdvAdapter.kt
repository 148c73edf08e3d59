/*
 * A RecyclerView adapter for a labelled game list. Each row shows a game's logo, its title and an
 * action button. The button shows an H5 play label, a booking state or a download/install state.
 * setData replaces the list and rebinds every row. updateItem sends a GameInfo payload that
 * refreshes only the button. Clicks open the game's resource page, launch an H5 game, open a
 * booking dialog or start a download. The label set through setLabel is used in statistics keys
 * and as the download statistic page path.
 */
package com.welvavan.btpage.adapter

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welvavan.Navigator
import com.welvavan.bbs.R
import com.welvavan.btpage.component.CenteredImageSpan
import com.welvavan.btpage.component.PercentDownloadButton
import com.welvavan.data.SessionManager
import com.welvavan.data.game.ResourceActivityParameter
import com.welvavan.data.game.book.AppBookInfo
import com.welvavan.framework.AppContext
import com.welvavan.framework.base.image.Config
import com.welvavan.framework.base.image.PaintView
import com.welvavan.framework.base.utils.AndroidApkPackage
import com.welvavan.framework.base.utils.DisplayUtils
import com.welvavan.framework.base.utils.Preconditions
import com.welvavan.logger.Logger
import com.welvavan.manager.CurrentActivityManager
import com.welvavan.manager.userinfo.UserDataManager
import com.welvavan.module.GameInfo
import com.welvavan.module.game.SmartDownloadHandler
import com.welvavan.resource.ResourcePool
import com.welvavan.resource.ResourceState
import com.welvavan.statistics.StatisticsManager
import com.welvavan.statistics.gameexposure.ExposureInfo
import com.welvavan.ui.game.ResourceHelper
import com.welvavan.ui.game.dialog.NewAppBookDialog
import com.welvavan.ui.game.h5.manager.H5GameManager
import com.welvavan.ui.itemadapter.game.AbstractGameDownloadItemAdapter
import com.welvavan.ui.settings.LabFeatures
import com.welvavan.utils.DrawableUtils
import com.welvavan.utils.ImageLoadUtils
import com.welvavan.utils.StringUtils
import com.welvavan.widget.dialog.BindingPhoneDialog
import com.simple.colorful.ThemeUtils

class BtAdvAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Filled only by setData, which replaces all entries. Rows are bound by index into this list.
     */
    private val mData = mutableListOf<GameInfo>()
    /**
     * Read when a row is bound, so a setLabel call affects only rows bound later; the click
     * listeners of rows already bound keep the label they captured.
     */
    private var mLabel = ""

    /**
     * Copies the entries into this adapter's own list, so later changes to the caller's list do
     * not reach it; notifyDataSetChanged then rebinds every visible row.
     */
    fun setData(list: List<GameInfo>) {
        mData.clear()
        mData.addAll(list)
        notifyDataSetChanged()
    }

    fun setLabel(label: String) {
        mLabel = label
    }

    /**
     * newGame travels only as the change payload and mData is left as it was, so a later full bind
     * of this position uses the stored entry rather than newGame.
     */
    fun updateItem(position: Int, newGame: GameInfo) {
        notifyItemChanged(position, newGame)
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ViewHolder).bind(mData[position], mLabel)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_bt_home_page_label_with_down_game, parent, false)
        return ViewHolder(view)
    }

    /**
     * With a payload, only the first one is read and only the button state is rebound. The title,
     * logo, listeners and button tags stay as set by the last full bind. With no payload, super
     * delegates to the two-argument onBindViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isNotEmpty()) {
            // The cast holds as long as updateItem is the only source of payloads, since it always
            // passes a GameInfo.
            val info = payloads[0] as GameInfo
            (holder as ViewHolder).refreshState(info)
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    /**
     * Holds one row. The same holder is reused for different games, so each bind must reset every
     * visual property it changes.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val containerView: View = itemView.findViewById(R.id.cl_label_container)
        private val mPvAppLogo: PaintView = itemView.findViewById(R.id.pv_bt_home_label_with_down_app_logo)
        private val mTvAppName: TextView = itemView.findViewById(R.id.tv_bt_home_label_with_down_app_name)
        private val mBtnDownload: PercentDownloadButton = itemView.findViewById(R.id.btn_bt_home_label_with_down_download)
        private val mBtnWifiSmartTip: PercentDownloadButton = itemView.findViewById(R.id.btn_bt_home_page_label_with_down_wifi_smart_tip)
        /**
         * Assigned in init before any bind can run, so bindDownloadState can read it safely.
         */
        private lateinit var mSecondPlayTextSpanned: Spanned
        private val mDp20 = DisplayUtils.dipToPxFloat(itemView.context, 20f)
        /**
         * Built once per holder and shared by every H5 game the holder shows: a solid fill with
         * 14dp corners.
         */
        private val h5ButtonBackground = DrawableUtils.createSolidDpRadiusDrawable(
                itemView.context,
                Color.parseColor("#FFE99324"),
                DisplayUtils.dipToPx(itemView.context, 14f),
        )

        init {
            initSecondPlayText(itemView.context)
        }

        /**
         * A booked game gets the theme's booked color for both the text and the button background.
         * A game not yet booked uses the book color resource for both.
         */
        private fun bindBookState(bookInfo: AppBookInfo) {
            Preconditions.checkNotNull(bookInfo)
            if (bookInfo.isUserBooked) {
                mBtnDownload.text = itemView.context.getString(R.string.home_new_game_booked)
                val bookedColor = ThemeUtils.getThemeColor(itemView.context, R.attr.homeGameBooked)
                mBtnDownload.background = AbstractGameDownloadItemAdapter.createButtonBackground(itemView.context, bookedColor)
                mBtnDownload.setTextColor(bookedColor)
            } else {
                mBtnDownload.text = itemView.context.getString(R.string.home_new_game_book)
                mBtnDownload.background = AbstractGameDownloadItemAdapter
                        .createButtonBackground(itemView.context, itemView.context.resources.getColor(R.color.home_game_book))
                mBtnDownload.setTextColor(itemView.context.resources.getColor(R.color.home_game_book))
            }
        }

        /**
         * Builds the H5 button label once: the play text followed by a space that an image span
         * replaces with the play icon.
         */
        private fun initSecondPlayText(context: Context) {
            // The trailing space carries the play icon
            val drawableToPlay = context.getDrawable(R.drawable.ic_bt_h5_game_second_play)!!
            // An image span draws a drawable within its bounds, so the bounds are set to the
            // icon's minimum size; without this the icon would have no drawing area.
            drawableToPlay.setBounds(0, 0, drawableToPlay.minimumWidth, drawableToPlay.minimumHeight)
            val imageSpan = CenteredImageSpan(drawableToPlay)
            val playText = context.resources.getString(R.string.second_play)
            val spannable = SpannableString("$playText ")
            // Covers only the final character, the added space; for a 4-character play text the
            // span runs from index 4 to 5.
            spannable.setSpan(imageSpan, spannable.length - 1, spannable.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            mSecondPlayTextSpanned = spannable
        }

        /**
         * Text color and visibility are reset first because a recycled holder may carry a previous
         * game's state. Priority order: H5 games, then bookable games, then download state.
         * Download state is set only when LabFeatures.isSupported() is true; otherwise this method
         * sets no button text for that case.
         */
        private fun bindDownloadState(info: GameInfo) {
            mBtnDownload.setTextColor(Color.WHITE)
            mBtnDownload.visibility = View.VISIBLE
            mBtnWifiSmartTip.visibility = View.GONE
            if (info.gameTypeIsH5()) {
                mBtnDownload.text = mSecondPlayTextSpanned
                mBtnDownload.background = h5ButtonBackground
            } else {
                val appBook = info.appBook
                if (appBook != null && appBook.canAppBook()) {
                    bindBookState(appBook)
                } else {
                    if (LabFeatures.isSupported()) {
                        // Reads the current state snapshot for this game from the shared
                        // ResourcePool.
                        var state = ResourcePool.getInstance().getGameState(info)
                        if (state.state === ResourceState.State.INIT) {
                            mBtnDownload.resetToDownload()
                        } else if (state.state === ResourceState.State.WAITING
                                || state.state === ResourceState.State.PREPARE
                                || state.state === ResourceState.State.DOWNLOAD_START
                                || state.state === ResourceState.State.CONNECTING
                                || state.state === ResourceState.State.READ_SUCCESS) {
                            // These states all come before any bytes are counted, so they share
                            // one waiting display.
                            mBtnDownload.showWaiting()
                        } else if (state.state === ResourceState.State.READING) {
                            // Shows downloadProgress as a percentage of downloadTotal.
                            val result = StringUtils.formatPercent(
                                    state.downloadProgress, state.downloadTotal, 2)
                            mBtnDownload.setPercentText(result)
                        } else if (state.state === ResourceState.State.DOWNLOAD_PAUSE) {
                            mBtnDownload.showResume()
                        } else if (state.state === ResourceState.State.UNZIP_NOT_START) {
                            mBtnDownload.showUnzip()
                        } else if (state.state === ResourceState.State.UNZIP_PROGRESSING) {
                            mBtnDownload.showUnzipping()
                        } else if (state.state === ResourceState.State.DOWNLOAD_ERROR) {
                            // Error and connection-failure states are passed to the button so it
                            // can choose its own display.
                            mBtnDownload.updateForState(state)
                        } else if (state.state === ResourceState.State.CONNECTING_FAILURE) {
                            mBtnDownload.updateForState(state)
                        } else if (state.state === ResourceState.State.FILE_DELETE || state.state === ResourceState.State.FILE_DELETE_DOWNLOAD_COMPLETE) {
                            mBtnDownload.showDownload()
                        } else if (state.state === ResourceState.State.SUCCESS) {
                            // 应用资源：安装或者打开
                            if (GameInfo.isAppType(info.downFileType)) {
                                mBtnDownload.showInstall()
                            } else {
                                mBtnDownload.showOpen()
                            }
                            // May replace the install/open text just set. For example, an APK
                            // whose package is installed at a version other than info.versionCode
                            // first gets showInstall, then showUpdate here.
                            bindInstallState(info)
                        }
                        // Runs for every state in this branch, including states where the button
                        // text was not changed.
                        updateButtonVisibility(info)
                    }
                }
            }
        }

        /**
         * If the package is not installed, it returns early and keeps the text chosen by the
         * caller. If it is installed, it shows open when the exact versionCode is present and
         * update when it is not.
         */
        private fun bindInstallState(info: GameInfo) {
            val context = AppContext.getInstance().context
            val packageName = info.packname
            if (!AndroidApkPackage.isInstalled(context, packageName)) return

            val context2 = AppContext.getInstance().context
            val packageName2 = info.packname
            val versionCode = info.versionCode
            if (AndroidApkPackage.isVersionInstalled(context2, packageName2, versionCode)) {
                mBtnDownload.showOpen()
            } else {
                mBtnDownload.showUpdate()
            }
        }

        /**
         * For games the smart download handler already holds, the download button becomes
         * INVISIBLE, so it keeps its layout space, and the tip button is shown in its place.
         * Otherwise the tip button is GONE.
         */
        private fun updateButtonVisibility(info: GameInfo) {
            if (SmartDownloadHandler.getInstance().containsGame(info)) {
                mBtnDownload.visibility = View.INVISIBLE
                mBtnWifiSmartTip.visibility = View.VISIBLE
            } else {
                mBtnDownload.visibility = View.VISIBLE
                mBtnWifiSmartTip.visibility = View.GONE
            }
        }

        /**
         * Full bind, called for rows bound without a payload. It sets the title color and the logo
         * placeholders for day or night mode, binds the button, and replaces all click listeners.
         */
        fun bind(data: GameInfo, label: String) {
            mTvAppName.text = data.appTitle
            if (ThemeUtils.isDayMode()) {
                mTvAppName.setTextColor(containerView.context.resources.getColor(R.color.home_game_label_title))
            } else {
                mTvAppName.setTextColor(containerView.context.resources.getColor(R.color.home_game_label_title_night))
            }
            ImageLoadUtils.loadImageResized(
                    mPvAppLogo,
                    data.applogo,
                    Config.NetFormat.FORMAT_240,
                    mDp20,
                    if (ThemeUtils.isDayMode()) R.drawable.place_holder_normal else R.drawable.place_holder_night_normal,
                    if (ThemeUtils.isDayMode()) R.drawable.err_holder_normal else R.drawable.err_holder_night_normal
            )

            bindDownloadState(data)

            // The listener captures data and label at bind time, so it opens the page for the game
            // this holder was bound to.
            containerView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val builder = ResourceActivityParameter.ResourceActivityParameterBuilder.create()
                            .setGameId(data.appid)
                            .setAstrictTeenagers(data.isTeenagers)
                            .setTongjiPage("page_bt_main")
                            .setDownloadStatisticPage("page_bt_main")
                            .setDownloadStatisticPagepath(label)
                    Navigator.openResourceActivity(containerView.context, builder.build())
                    // The click statistic key has the form label-title.
                    StatisticsManager.getInstance().statisticsClick("$label-${data.appTitle}")
                }
            })
            // The listener reads the game back from the tag rather than from the captured data,
            // and logs an error and returns if the tag is null.
            mBtnWifiSmartTip.tag = data
            mBtnWifiSmartTip.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val info = view.tag as GameInfo?
                    if (info == null) {
                        Logger.e(this@ViewHolder, "download game error, game info is NULL")
                        return
                    }
                    SmartDownloadHandler.getInstance().showFreeCdnDialog(
                            CurrentActivityManager.getInstance().activity, info)
                }
            })
            mBtnDownload.tag = data
            mBtnDownload.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val info = view.tag as GameInfo?
                    if (info == null) {
                        Logger.e(this@ViewHolder, "download game error, game info is NULL")
                        return
                    }

                    StatisticsManager.getInstance().reportAppDownload("$label-${info.appTitle}")

                    // gameType 1 requires a logged-in user whose account has a bound phone before
                    // the game is launched. The check happens in that order, and each missing step
                    // shows its own prompt.
                    if (info.gameType == 1) {
                        if (!SessionManager.getInstance().isLoggedIn) {
                            Navigator.requireLogin(itemView.context)
                        } else {
                            // If account security info is not available, the click does nothing
                            // further.
                            val securityInfo = UserDataManager.getInstance().accountSecurityInfo ?: return
                            if (!securityInfo.hasBindPhone()) {
                                BindingPhoneDialog.create(itemView.context).show()
                                return
                            }
                            H5GameManager.getInstance().launchGame(
                                    CurrentActivityManager.getInstance().activity, info
                            )
                        }
                    } else {
                        val appBook = info.appBook
                        // Games that cannot be booked are downloaded, with a callback tied to the
                        // current activity; bookable games open the booking dialog instead.
                        if (appBook == null || !appBook.canAppBook()) {
                            val callback = ResourceHelper.createDownloadCallback(
                                    CurrentActivityManager.getInstance().activity, info
                            )
                            val downloader = ResourceHelper()
                            downloader.download(info, callback)
                        } else {
                            NewAppBookDialog.showBookDialog(itemView.context, info.appid, info.appBook, 0)
                        }
                    }
                }
            })
            val exposureInfo = ExposureInfo(data.appid, data.appTitle)
            // Stores the id and title on the row view under the game_exposure_save_data key, so
            // exposure statistics can read them.
            itemView.setTag(R.id.game_exposure_save_data, exposureInfo)
        }

        /**
         * Used for payload binds; it rebinds only the button from the given GameInfo, leaving the
         * tags and listeners from the last full bind.
         */
        fun refreshState(data: GameInfo) {
            bindDownloadState(data)
        }
    }
}
