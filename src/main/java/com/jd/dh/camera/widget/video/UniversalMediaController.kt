/*
 * Builds a video control overlay on top of a FrameLayout and drives playback through a
 * MediaPlayerControl passed to setMediaPlayer. The overlay holds a title bar, a play/pause button,
 * a seek bar, time labels, scale and back buttons, and loading and error panes in the center. All
 * timed work goes through one Handler: show posts a SHOW_PROGRESS loop that refreshes about once
 * per second, plus a delayed FADE_OUT, and the public showLoading/showError style methods only
 * post messages. Seek bar callbacks set mDragging, which stops the refresh loop, and the chosen
 * position is applied when the drag ends. Most buttons and seek handling do nothing until a player
 * has been set.
 */
package com.jd.dh.camera.widget.video

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.media.MediaPlayer
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import com.jd.dh.camera.R

import java.util.Formatter
import java.util.Locale

/**
 * Registers itself as the listener of its own NoClickSeekBar, so seek bar events arrive in the
 * three ...CallBack overrides at the end of the class.
 */
class UniversalMediaController : FrameLayout, NoClickSeekBar.ValidateSeekBarCallBack {

    private var mPlayer: MediaPlayerControl? = null
    private lateinit var mContext: Context
    private var mControlLayout: View? = null
    private var mCurrentTime: TextView? = null
    private var mTitle: TextView? = null
    /**
     * Starts true so that the hide() call in initControllerView passes its guard: the parts start
     * hidden and the flag becomes false.
     */
    var isShowing = true
        private set
    /**
     * True from the start of a seek bar drag until its end. While it is set, setProgress returns 0
     * without touching any view and the SHOW_PROGRESS loop does not repost.
     */
    private var mDragging = false
    /**
     * Read from the uvv_scalable attribute only in the two-argument constructor. The one-argument
     * constructor leaves it false, so the scale button is GONE.
     */
    private var mScalable = false
    private var mProgress: NoClickSeekBar? = null
    private var mEndTime: TextView? = null
    private var mTurnButton: ImageView? = null
    var isFullScreen = false
        private set
    /**
     * stringForTime clears mFormatBuilder before each format call, because the Formatter appends
     * into it and output would otherwise pile up.
     */
    var mFormatter: Formatter? = null
    var mFormatBuilder: StringBuilder? = null
    private var mBackButton: View? = null
    private var loadingLayout: ViewGroup? = null
    private var errorLayout: ViewGroup? = null
    private var mTitleLayout: View? = null
    private var mScaleButton: ImageButton? = null
    /**
     * Outside listener, fed once per TIMER_TASK tick and once when a seek drag ends.
     */
    private var seekBarCallback: ValidateSeekBarCallBack? = null
    /**
     * change and newPosition hold a pending user seek: they are written while dragging and
     * applied, then cleared, in onStopTrackingTouchCallBack.
     */
    var change=false
    /**
     * Set when mTouchListener hides the controller on ACTION_DOWN, so that the ACTION_UP reaching
     * onTouchEvent does not show it again.
     */
    var handled = false
    var newPosition = 0

    constructor(context: Context) : super(context) {
        init(context)
    }

    /**
     * The attribute has to be read before init, because initControllerView uses mScalable to
     * decide whether the scale button is visible.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        mContext = context
        val array = mContext.obtainStyledAttributes(attrs, R.styleable.UniversalMediaController)
        mScalable = array.getBoolean(R.styleable.UniversalMediaController_uvv_scalable, false)
        array.recycle()
        init(context)
    }

    fun setProgressChangedCallback(callback: ValidateSeekBarCallBack?) {
        seekBarCallback = callback
    }

    /**
     * Removes every pending TIMER_TASK, which ends all running tick chains.
     */
    fun removeTimer() {
        mHandler.removeMessages(TIMER_TASK)
    }

    /**
     * Each TIMER_TASK reposts itself after 1000 ms. Every call adds another chain, so two calls
     * without removeTimer give two ticks per second.
     */
    fun startTimer() {
        mHandler.sendEmptyMessage(TIMER_TASK)
    }

    /**
     * With a non-null root, inflate attaches the layout to this view and returns the root, so v is
     * this controller. The touch listener is therefore consulted before onTouchEvent.
     */
    private fun init(context: Context) {
        mContext = context
        val inflater = mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as? LayoutInflater
        val v = inflater?.inflate(R.layout.camera_uvv_player_controller, this)
        v?.setOnTouchListener(mTouchListener)
        if (v != null) {
            initControllerView(v)
        }
    }

    private fun initControllerView(v: View?) {
        mTitleLayout = v?.findViewById(R.id.title_part)
        mControlLayout = v?.findViewById(R.id.control_layout)
        loadingLayout = v?.findViewById<View>(R.id.loading_layout) as ViewGroup?
        errorLayout = v?.findViewById<View>(R.id.error_layout) as ViewGroup?
        mScaleButton = v?.findViewById<View>(R.id.scale_button) as ImageButton?
        mBackButton = v?.findViewById(R.id.back_btn)
        mTurnButton = v?.findViewById<View>(R.id.turn_button) as ImageView?
        hide()
        mTurnButton?.requestFocus()
        mTurnButton?.setOnClickListener(mPauseListener)
        if (mScalable) {
            mScaleButton?.visibility = View.VISIBLE
            mScaleButton?.setOnClickListener(mScaleListener)
        } else {
            mScaleButton?.visibility = View.GONE
        }
        mBackButton?.setOnClickListener(mBackListener)
        mProgress = v?.findViewById<View>(R.id.seekbar) as NoClickSeekBar?
        mProgress?.setProgressChangedCallback(this)
        mEndTime = v?.findViewById<View>(R.id.duration) as TextView?
        mCurrentTime = v?.findViewById<View>(R.id.has_played) as TextView?
        mTitle = v?.findViewById<View>(R.id.title) as TextView?
        mFormatBuilder = StringBuilder()
        mFormatter = Formatter(mFormatBuilder, Locale.getDefault())
    }

    /**
     * The prepared listener sets the seek bar max to the media duration. From then on, progress
     * values are the same position units that getCurrentPosition and seekTo use.
     */
    fun setMediaPlayer(player: MediaPlayerControl?) {
        mPlayer = player
        player?.setPrepared(object : MediaPlayer.OnPreparedListener {
            override fun onPrepared(mp: MediaPlayer) {
                mProgress?.max = mp.duration
            }
        })
        show()
        updatePausePlay()
    }

    /**
     * The turn button is only ever disabled here, and only when the player reports that it cannot
     * pause. An IncompatibleClassChangeError from the player is ignored.
     */
    private fun disableUnsupportedButtons() {
        try {
            if (mTurnButton != null && mPlayer != null) {
                if (!mPlayer!!.canPause()) {
                    mTurnButton?.isEnabled = false
                }
            }
        } catch (ex: IncompatibleClassChangeError) {
        }
    }

    /**
     * timeout 0 leaves any pending fade as it is, -1 cancels the pending fade so the controller
     * stays up, and a positive value replaces the pending fade. Example: show(3000) at t and again
     * at t+2 s hides the controller at t+5 s.
     */
    @JvmOverloads
    fun show(timeout: Int = sDefaultTimeout) {
        if (!isShowing) {
            setProgress()
            mTurnButton?.requestFocus()
            disableUnsupportedButtons()
            isShowing = true
        }
        updatePausePlay()
        updateBackButton()
        if (visibility != View.VISIBLE) {
            visibility = View.VISIBLE
        }
        if (mTitleLayout == null || mTitleLayout!!.visibility != View.VISIBLE) {
            mTitleLayout?.visibility = View.VISIBLE
        }
        mControlLayout?.visibility = View.VISIBLE
        if (mTurnButton == null || mTurnButton!!.visibility != View.VISIBLE) {
            mTurnButton?.visibility = View.VISIBLE
        }
        mHandler.sendEmptyMessage(SHOW_PROGRESS)
        val msg = mHandler.obtainMessage(FADE_OUT)
        if (timeout != 0) {
            if (timeout == -1) {
                mHandler.removeMessages(FADE_OUT)
            } else {
                mHandler.removeMessages(FADE_OUT)
                mHandler.sendMessageDelayed(msg, timeout.toLong())
            }
        }
    }

    /**
     * Hides only the child parts, not this FrameLayout, so the view still gets touches and can
     * show itself again. Removing SHOW_PROGRESS ends the refresh loop, but a pending FADE_OUT is
     * left in place.
     */
    fun hide() {
        if (isShowing) {
            mHandler.removeMessages(SHOW_PROGRESS)
            mTitleLayout?.visibility = View.GONE
            mControlLayout?.visibility = View.GONE
            mTurnButton?.visibility = View.GONE
            isShowing = false
        }
    }

    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that built the view. The message-posting methods only enqueue work, and the view changes
     * happen on that thread.
     */
    private val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            val pos: Int
            when (msg.what) {
                FADE_OUT -> hide()
                SHOW_PROGRESS -> {
                    // Next refresh is timed to the next whole second of playback. For example, pos
                    // 2350 gives 1000 - 350 = 650 ms. Once pos reaches the seek bar max (or is at
                    // least 0 when there is no seek bar), one last update runs and the loop stops.
                    pos = setProgress()
                    if (pos >= (mProgress?.max ?: 0)) {
                        setProgress()
                    } else if (!mDragging && isShowing) {
                        val message = obtainMessage(SHOW_PROGRESS)
                        sendMessageDelayed(message, 1000 - pos % 1000.toLong())
                    }
                    Log.e("===>>>", pos.toString())
                }
                SHOW_LOADING -> showCenterView(R.id.loading_layout)
                // Ending a load hides the controller parts as well as the center panes.
                HIDE_LOADING -> {
                    hide()
                    hideCenterView()
                }
                HIDE_ERROR, HIDE_COMPLETE -> {
                    hide()
                    hideCenterView()
                }
                // Shows the controller with the default 3000 ms fade, then brings up the error
                // pane and hides the loading pane.
                SHOW_ERROR -> {
                    show()
                    showCenterView(R.id.error_layout)
                }
                // The turn_button id selects the completion case: it refreshes the play icon and
                // hides both the loading and error panes.
                SHOW_COMPLETE -> showCenterView(R.id.turn_button)
                // Reposts first, so the next tick is already queued, then reports the player's
                // current position (0 without a player) along with the drag flag.
                TIMER_TASK -> {
                    val mt = obtainMessage(TIMER_TASK)
                    sendMessageDelayed(mt, 1000L)
                    seekBarCallback?.onProgressChangedCallBack(mProgress as? SeekBar, mPlayer?.getCurrentPosition()
                            ?: 0, mDragging)
                }
                UPDATE_PALY -> {
                    // Goes through the setEnabled override below, which re-enables the turn
                    // button, seek bar and scale button.
                    setEnabled(true)
                    updatePausePlay()
                    //播放时，loadingview透明化
                    setLoadingLayTransparent()
                }
            }
        }
    }

    fun showLoading() {
        mHandler.sendEmptyMessage(SHOW_LOADING)
    }

    fun hideLoading() {
        mHandler.sendEmptyMessage(HIDE_LOADING)
    }

    fun updatePlay() {
        mHandler.sendEmptyMessage(UPDATE_PALY)
    }

    fun showError() {
        mHandler.sendEmptyMessage(SHOW_ERROR)
    }

    fun hideError() {
        mHandler.sendEmptyMessage(HIDE_ERROR)
    }

    fun showComplete() {
        mHandler.sendEmptyMessage(SHOW_COMPLETE)
    }

    fun hideComplete() {
        mHandler.sendEmptyMessage(HIDE_COMPLETE)
    }

    fun setTitle(titile: String?) {
        mTitle?.text = titile
    }

    /**
     * Replaces whatever the error pane held with a fresh inflation of resId, attached to the pane.
     */
    fun setOnErrorView(resId: Int) {
        if (errorLayout != null) {
            errorLayout!!.removeAllViews()
        }
        errorLayout?.let {
            LayoutInflater.from(mContext).inflate(resId, it, true)
        }
    }

    /**
     * A null view just leaves the error pane empty.
     */
    fun setOnErrorView(onErrorView: View?) {
        if (errorLayout != null) {
            errorLayout!!.removeAllViews()
        }
        if (null != onErrorView) {
            errorLayout?.addView(onErrorView)
        }
    }

    fun setOnLoadingView(resId: Int) {
        if (loadingLayout != null) {
            loadingLayout!!.removeAllViews()
            LayoutInflater.from(mContext).inflate(resId, loadingLayout, true)
        }
    }

    fun setOnLoadingView(onLoadingView: View?) {
        if (loadingLayout != null) {
            loadingLayout!!.removeAllViews()
        }
        if (null != onLoadingView) {
            loadingLayout?.addView(onLoadingView)
        }
    }

    fun setOnErrorViewClick(onClickListener: OnClickListener?) {
        errorLayout?.setOnClickListener(onClickListener)
    }

    /**
     * ColorDrawable(0) is fully transparent, so content behind the loading pane shows through.
     * This is called on UPDATE_PALY.
     */
    private fun setLoadingLayTransparent() {
        if (loadingLayout != null) {
            loadingLayout!!.background = ColorDrawable(0)
        }
    }

    /**
     * Only acts on panes that are currently VISIBLE, and sets them to GONE.
     */
    fun hideCenterView() {
        if (errorLayout != null && errorLayout!!.visibility == View.VISIBLE) {
            errorLayout!!.visibility = View.GONE
        }
        if (loadingLayout != null && loadingLayout!!.visibility == View.VISIBLE) {
            loadingLayout!!.visibility = View.GONE
        }
    }

    /**
     * Loading and error are kept mutually exclusive: showing one hides the other. An id that
     * matches none of the three cases changes nothing.
     */
    private fun showCenterView(resId: Int) {
        if (resId == R.id.loading_layout) {
            if (loadingLayout != null && loadingLayout!!.visibility != View.VISIBLE) {
                loadingLayout!!.visibility = View.VISIBLE
            }
            if (errorLayout != null && errorLayout!!.visibility == View.VISIBLE) {
                errorLayout!!.visibility = View.GONE
            }
        } else if (resId == R.id.turn_button) {
            updatePausePlay()
            if (loadingLayout != null && loadingLayout!!.visibility == View.VISIBLE) {
                loadingLayout!!.visibility = View.GONE
            }
            if (errorLayout != null && errorLayout!!.visibility == View.VISIBLE) {
                errorLayout!!.visibility = View.GONE
            }
        } else if (resId == R.id.error_layout) {
            if (errorLayout != null && errorLayout!!.visibility != View.VISIBLE) {
                errorLayout!!.visibility = View.VISIBLE
            }
            if (loadingLayout != null && loadingLayout!!.visibility == View.VISIBLE) {
                loadingLayout!!.visibility = View.GONE
            }
        }
    }

    /**
     * Writes "00:00" to both labels, while stringForTime always produces three fields such as
     * 00:00:00. The loading pane is hidden through a posted HIDE_LOADING, so that part happens
     * later on the handler.
     */
    fun reset() {
        mCurrentTime?.text = "00:00"
        mEndTime?.text = "00:00"
        mProgress?.progress = 0
        mTurnButton?.setImageResource(R.drawable.uvv_itv_player_play)
        visibility = View.VISIBLE
        hideLoading()
    }

    /**
     * Splits milliseconds into hours, minutes and seconds. Example: 3725000 ms is 3725 s, giving
     * 01:02:05. Hours are not wrapped, and if formatting throws, an empty string is returned.
     */
    private fun stringForTime(timeMs: Int): String {
        var str: String
        val totalSeconds = timeMs / 1000
        val seconds = totalSeconds % 60
        val minutes = totalSeconds / 60 % 60
        val hours = totalSeconds / 3600
        str = ""
        try {
            mFormatBuilder?.setLength(0)
            mFormatter?.format("%02d:%02d:%02d", hours, minutes, seconds)?.toString()?.let { str = it }
        } catch (ex: Exception) {
        }
        return str
    }

    /**
     * Returns the current position, or 0 when there is no player, a drag is in progress, or the
     * player is not prepared. Secondary progress is the buffered share of the duration, capped at
     * max. Example: 40 percent of 90000 gives 36000.
     */
    private fun setProgress(): Int {
        if (mPlayer == null || mDragging) {
            return 0
        }
        if (mPlayer!!.isPrepare) {
            val position = mPlayer!!.getCurrentPosition()
            val duration = mPlayer!!.getDuration()
            if (duration > 0) {
                mProgress?.progress = position
            }
            val percent = mPlayer!!.getBufferPercentage()
            mProgress?.let {
                it.secondaryProgress = Math.min(it.max,
                        Math.ceil(percent * mPlayer!!.getDuration() / 100.0).toInt())
            }
            mEndTime?.text = stringForTime(duration)
            mCurrentTime?.text = stringForTime(position)
            return position
        }
        return 0
    }

    /**
     * ACTION_DOWN keeps the controller up for as long as the finger is down, and ACTION_UP starts
     * the 3000 ms fade unless the touch listener just hid it. Returning true keeps the rest of the
     * gesture coming to this view.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                show(-1)
                handled = false
            }
            MotionEvent.ACTION_UP -> {
                if (!handled) {
                    handled = false
                    show(sDefaultTimeout)
                }
            }
            MotionEvent.ACTION_CANCEL -> hide()
            else -> {
            }
        }
        return true
    }

    /**
     * Compares raw screen coordinates with the view's on-screen bounds. The comparisons are
     * strict, so a touch exactly on an edge counts as outside, and a null view gives false.
     */
    fun isTargetInSource(v: View?, event: MotionEvent): Boolean {
        if (v is View) {
            val location = IntArray(2)
            v.getLocationOnScreen(location)
            val left = location[0]
            val top = location[1]
            val bottom = top + v.height
            val right = left + v.width
            if (event.rawX > left && event.rawX < right && event.rawY > top && event.rawY < bottom) {
                return true
            }
        }
        return false
    }

    override fun onTrackballEvent(ev: MotionEvent): Boolean {
        show(sDefaultTimeout)
        return false
    }

    /**
     * Clears every pending message, including the fade, the progress loop and the timer ticks, so
     * none of them runs after the view leaves the window.
     */
    override fun onDetachedFromWindow() {
        mHandler.removeCallbacksAndMessages(null)
        super.onDetachedFromWindow()
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val keyCode = event.keyCode
        // True only for the first ACTION_DOWN of a press. Auto-repeats and key-ups are still
        // consumed below but trigger nothing.
        val uniqueDown = (event.repeatCount == 0
                && event.action == KeyEvent.ACTION_DOWN)

        if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK
                || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
                || keyCode == KeyEvent.KEYCODE_SPACE) {
            if (uniqueDown) {
                doPauseResume()
                show(sDefaultTimeout)
                mTurnButton?.requestFocus()
            }
            return true
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
            if (uniqueDown && mPlayer != null) {
                if (!mPlayer!!.isPlaying()) {
                    mPlayer!!.start()
                    updatePausePlay()
                    show(sDefaultTimeout)
                }
            }
            return true
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP
                || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
            if (uniqueDown && mPlayer != null) {
                if (mPlayer!!.isPlaying()) {
                    mPlayer!!.pause()
                    updatePausePlay()
                    show(sDefaultTimeout)
                }
            }
            return true
        } else {
            // Volume and camera keys pass through without showing the controller.
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                    || keyCode == KeyEvent.KEYCODE_VOLUME_UP
                    || keyCode == KeyEvent.KEYCODE_VOLUME_MUTE
                    || keyCode == KeyEvent.KEYCODE_CAMERA) {
                return super.dispatchKeyEvent(event)
            } else if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
                if (uniqueDown) {
                    hide()
                }
                return true
            }
        }
        // Any other key shows the controller before normal dispatch.
        show(sDefaultTimeout)
        return super.dispatchKeyEvent(event)
    }

    /**
     * A missing or disabled turn button always gets the stop image. Otherwise the stop image means
     * playing and the play image means not playing.
     */
    private fun updatePausePlay() {
        if (mTurnButton == null || mTurnButton != null && !mTurnButton!!.isEnabled) {
            mTurnButton?.setImageResource(R.drawable.uvv_stop_btn)
            return
        }
        if (mPlayer != null && mPlayer!!.isPlaying()) {
            mTurnButton?.setImageResource(R.drawable.uvv_stop_btn)
        } else {
            mTurnButton?.setImageResource(R.drawable.uvv_itv_player_play)
        }
    }

    fun updateScaleButton() {
        if (isFullScreen) {
            mScaleButton?.setImageResource(R.drawable.uvv_star_zoom_in)
        } else {
            mScaleButton?.setImageResource(R.drawable.uvv_player_scale_btn)
        }
    }

    /**
     * Sets the full screen state from outside and updates the icons, but unlike mScaleListener it
     * does not call setFullscreen on the player.
     */
    fun toggleButtons(isFullScreen: Boolean) {
        this.isFullScreen = isFullScreen
        updateScaleButton()
        updateBackButton()
    }

    fun updateBackButton() {
        mBackButton?.visibility = if (isFullScreen) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Pausing keeps the controller up with no fade (show(-1)), while resuming hides it right away.
     */
    private fun doPauseResume() {
        if (mPlayer != null && mPlayer!!.isPlaying()) {
            mPlayer!!.pause()
            show(-1)
        } else {
            mPlayer?.start()
            hide()
        }
        updatePausePlay()
    }

    /**
     * While the controller is shown, an ACTION_DOWN outside the control layout hides it and
     * consumes the event. A touch inside the control layout, or any touch while hidden, returns
     * false and falls through to onTouchEvent.
     */
    private val mTouchListener = View.OnTouchListener { v, event ->
        val act = event.action
        if (act == MotionEvent.ACTION_DOWN) {
            if (isShowing) {
                if (isTargetInSource(mControlLayout, event)) {
                    return@OnTouchListener false
                }
                hide()
                handled = true
                return@OnTouchListener true
            }
        }
        false
    }
    private val mPauseListener = OnClickListener {
        if (mPlayer != null) {
            doPauseResume()
        }
    }
    /**
     * Ignored until a player is set. Otherwise it flips the full screen state, updates both
     * buttons and tells the player.
     */
    private val mScaleListener = OnClickListener {
        if (mPlayer == null) {
            return@OnClickListener
        }
        isFullScreen = !isFullScreen
        updateScaleButton()
        updateBackButton()

        mPlayer?.setFullscreen(isFullScreen)
    }
    /**
     * Only acts in full screen, where updateBackButton makes the button visible. It leaves full
     * screen and tells the player.
     */
    private val mBackListener = OnClickListener {
        if (isFullScreen) {
            isFullScreen = false
            updateScaleButton()
            updateBackButton()
            mPlayer?.setFullscreen(false)
        }
    }

    /**
     * When progress hits a non-zero max, the current-time label shows the full duration. A user
     * move only records newPosition and updates the label: the actual seek waits for
     * onStopTrackingTouchCallBack.
     */
    override fun onProgressChangedCallBack(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        if (mPlayer != null) {
            if (mProgress != null) {
                if (progress == mProgress!!.max) {
                    if (mProgress!!.max != 0) {
                        mCurrentTime?.text = stringForTime(mPlayer!!.getDuration())
                    }
                }
            }
        }

        if (mPlayer != null && fromUser) {
            newPosition = progress
            if (fromUser) {
                mCurrentTime?.text = stringForTime(progress)
            }
            change = true
        }
    }

    /**
     * Keeps the controller visible for the whole drag and stops the refresh loop, so player
     * updates do not overwrite the thumb or the label.
     */
    override fun onStartTrackingTouchCallBack(seekbar: SeekBar?) {
        if (mPlayer == null) {
            return
        }
        show(-1)
        mDragging = true
        mHandler.removeMessages(SHOW_PROGRESS)
    }

    /**
     * Seeks once, only if the user moved the thumb, then reports to the outside callback while
     * mDragging is still true. Clearing the flag afterwards lets setProgress and the restarted
     * SHOW_PROGRESS loop resume.
     */
    override fun onStopTrackingTouchCallBack(seekbar: SeekBar?) {
        if (mPlayer == null) {
            return
        }
        if (change) {
            mPlayer?.seekTo(newPosition)
            mCurrentTime?.text = stringForTime(newPosition)
            change = false
        }
        seekBarCallback?.onProgressChangedCallBack(mProgress as? SeekBar, mPlayer?.getCurrentPosition() ?: 0, mDragging)
        mDragging = false
        setProgress()
        updatePausePlay()
        show(sDefaultTimeout)

        isShowing = true
        mHandler.sendEmptyMessage(SHOW_PROGRESS)
    }

    /**
     * The back button is set enabled whatever the argument is.
     */
    override fun setEnabled(enabled: Boolean) {
        mTurnButton?.isEnabled = enabled
        mProgress?.isEnabled = enabled
        mScaleButton?.isEnabled = enabled
        mBackButton?.isEnabled = true
    }

    /**
     * Implemented by outside code to receive periodic positions from the timer and the final
     * position after a drag.
     */
    interface ValidateSeekBarCallBack {
        fun onProgressChangedCallBack(seekBar: SeekBar?, progress: Int, dragging: Boolean)
    }

    /**
     * Durations and positions must share the units of MediaPlayer.getDuration, because the seek
     * bar max comes from it and progress values go straight to seekTo.
     */
    interface MediaPlayerControl {
        fun start()

        fun pause()

        fun closePlayer()

        fun getDuration(): Int

        fun getCurrentPosition(): Int

        fun seekTo(pos: Int)

        fun isPlaying(): Boolean

        fun getBufferPercentage(): Int

        fun canPause(): Boolean

        fun canSeekBackward(): Boolean

        fun canSeekForward(): Boolean

        val isPrepare: Boolean

        fun setPrepared(onPreparedListener: MediaPlayer.OnPreparedListener)

        fun setFullscreen(fullscreen: Boolean)

        fun setFullscreen(fullscreen: Boolean, screenOrientation: Int)
    }

    /**
     * Message codes for mHandler, each with its own what value. sDefaultTimeout is the fade delay
     * in milliseconds.
     */
    companion object {
        private const val sDefaultTimeout = 3000
        private const val FADE_OUT = 1
        private const val HIDE_COMPLETE = 8
        private const val SHOW_COMPLETE = 7
        private const val HIDE_ERROR = 6
        private const val HIDE_LOADING = 4
        private const val SHOW_ERROR = 5
        private const val SHOW_LOADING = 3
        private const val SHOW_PROGRESS = 2
        private const val STATE_PLAYING = 1
        private const val STATE_PAUSE = 2
        private const val STATE_LOADING = 3
        private const val STATE_ERROR = 4
        private const val STATE_COMPLETE = 5
        private const val TIMER_TASK = 9
        private const val UPDATE_PALY = 10
    }
}
