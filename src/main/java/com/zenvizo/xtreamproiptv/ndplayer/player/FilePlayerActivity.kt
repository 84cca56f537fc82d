/*
 * Plays local audio and video files from a list with ExoPlayer, with next and previous, stepped
 * seeking, aspect-ratio cycling and track selection. onCreate binds the views and restores saved
 * state, then initFromIntent reads the "model" extra, loads the matching list and calls
 * prepareCurrentMedia. That method sets orientation from the video's size or loads embedded
 * artwork for audio, may ask whether to resume, and then calls initializePlayer.
 * pendingSeekPosition and seekOnReady carry one seek into the first STATE_READY. releasePlayer
 * saves the video position and must run before the next prepare, because initializePlayer does
 * nothing while a player exists.
 */
package com.zenvizo.xtreamproiptv.ndplayer.player

import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.devcoder.fireottplus.R
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackPreparer
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager
import com.google.android.exoplayer2.drm.FrameworkMediaDrm
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback
import com.google.android.exoplayer2.drm.UnsupportedDrmException
import com.google.android.exoplayer2.offline.FilteringManifestParser
import com.google.android.exoplayer2.offline.StreamKey
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.dash.manifest.DashManifestParser
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.source.hls.playlist.DefaultHlsPlaylistParserFactory
import com.google.android.exoplayer2.source.hls.playlist.FilteringHlsPlaylistParserFactory
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifestParser
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.ExoTrackSelection
import com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo
import com.google.android.exoplayer2.trackselection.RandomTrackSelection
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.MediaTypeHolder
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.util.EventLogger
import com.google.android.exoplayer2.util.Util
import com.zenvizo.xtreamproiptv.activities.BaseActivity
import com.zenvizo.xtreamproiptv.media.callbacks.PlaybackCallback
import com.zenvizo.xtreamproiptv.media.helpers.ConfirmDialog
import com.zenvizo.xtreamproiptv.media.helpers.lists.AudioListProvider
import com.zenvizo.xtreamproiptv.media.helpers.lists.VideoListProvider
import com.zenvizo.xtreamproiptv.media.storage.PlaybackPositionStore
import com.zenvizo.xtreamproiptv.media.storage.PlaybackPrefs
import com.zenvizo.xtreamproiptv.ndplayer.models.FileModel
import com.zenvizo.xtreamproiptv.player.PlayerApplication
import com.zenvizo.xtreamproiptv.player.TrackSelectionHelper
import com.zenvizo.xtreamproiptv.utils.ToastHelper
import java.net.CookieHandler
import java.net.CookieManager
import java.net.CookiePolicy
import java.util.UUID

/**
 * The player activity.
 */
class FilePlayerActivity : BaseActivity(), View.OnClickListener, PlaybackPreparer,
    PlayerControlView.VisibilityListener {

    //--------------------------------------------------Variables-----------------------------------------

    private var currentFile: FileModel? = null

    /**
     * Resume state that is written to and read from the saved-instance bundle. A startWindow of -1
     * means there is no start position, so initializePlayer prepares from the default position
     * instead of seeking.
     */
    private var startAutoPlay: Boolean = false
    private var startWindow: Int = 0
    private var startPosition: Long = 0

    /**
     * File Uri built from currentFile.file in prepareCurrentMedia. It is the only uri that
     * initializePlayer plays.
     */
    private var currentUri: Uri? = null
    /**
     * Comes from the audio or video list provider. When it is null or empty, setMediaIdAndPrepare
     * backs out of the activity. currentIndex indexes into it and wraps at both ends.
     */
    private var mediaList: List<FileModel>? = null
    private var currentIndex: Int = 0
    /**
     * Non-null only between initializePlayer and releasePlayer. While it is set, initializePlayer
     * returns at once.
     */
    private var player: SimpleExoPlayer? = null
    private var trackSelector: DefaultTrackSelector? = null
    /**
     * Copied from the live trackSelector on release and on save, then applied to each new
     * selector, so track choices carry over to the next player and across recreation.
     */
    private var trackSelectorParameters: DefaultTrackSelector.Parameters? = null
    /**
     * Only one instance is held. createDrmSessionManager and releasePlayer both release it through
     * releaseDrm.
     */
    private var mediaDrm: FrameworkMediaDrm? = null
    private var mediaSource: MediaSource? = null
    /**
     * Reset to null for each new player, so onTracksChanged checks track support again for every
     * player.
     */
    private var lastTrackGroups: TrackGroupArray? = null
    private var dataSourceFactory: DataSource.Factory? = null
    private var playerView: PlayerView? = null

    private var progressBar: ProgressBar? = null
    private var appContext: Context? = null
    private var seekOverlayText: TextView? = null
    /**
     * Internal so that SeekRunnable can hide it after a seek.
     */
    internal var seekOverlayLayout: LinearLayout? = null
    private var positionStore: PlaybackPositionStore? = null

    /**
     * Running seek offset in ms, changed by 10 000 per rewind or fast-forward press. For example,
     * three forward presses within a second give 30 000, shown as "+30s". SeekRunnable
     * resets it to 0 once it is applied.
     */
    internal var seekOffsetMs = 0
    /**
     * overlayHandler runs SeekRunnable's 3 s hide of the seek overlay. seekHandler delays
     * SeekRunnable by 1 s after the last press.
     */
    internal var overlayHandler: Handler? = null
    private var seekHandler: Handler? = null
    /**
     * Hides the aspect-ratio label 3 s after the latest resize press. Its pending hide is cleared
     * on each press.
     */
    private val aspectRatioHandler = Handler(Looper.getMainLooper())
    /**
     * One-shot seek: it is applied the first time the player reports STATE_READY while seekOnReady
     * is true, and that clears the flag.
     */
    private var pendingSeekPosition: Long = 0L
    /**
     * Starts true, so the first STATE_READY seeks to pendingSeekPosition, which is 0 unless the
     * resume dialog or releasePlayer has set it.
     */
    private var seekOnReady = true
    /**
     * Starts as the first mode. The index saved in preferences is read in onCreate, but the view's
     * mode is only set in cycleResizeMode, so the first press moves one step on from the saved
     * index.
     */
    private var resizeMode: Int = resizeModes[0]
    private var resizeModeIndex = 0
    private var titleView: TextView? = null

    private var pauseButton: ImageButton? = null
    private var playButton: ImageButton? = null
    private var prevButton: ImageButton? = null
    private var nextButton: ImageButton? = null

    private var rewindButton: ImageButton? = null
    private var fastForwardButton: ImageButton? = null

    /**
     * Either "type_video" or "type_audio", taken from the model in initFromIntent. It decides
     * orientation, position saving, the resume dialog and the controller behaviour.
     */
    private var mediaType = "type_video"

    private var trackerButton: ImageButton? = null
    /**
     * Key used for every PlaybackPositionStore lookup and for PlaybackPrefs.currentVideoId.
     */
    private var currentMediaId = "0"
    /**
     * Set at STATE_ENDED so that the following releasePlayer does not save the finished position
     * again. prepareCurrentMedia clears it.
     */
    private var skipPositionSave = false

    /**
     * Created lazily. A null lookup is stored as null and looked up again on the next call.
     */
    private var viewCache: HashMap<Int, View?>? = null

    //------------------------------------------------------------------------------------------------------------------------------------------------------
    // Activity lifecycle
    //------------------------------------------------------------------------------------------------------------------------------------------------------

    public override fun onCreate(savedInstanceState: Bundle?) {
        // The fullscreen flag is set on the window before the content view is inflated.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_exo_player)

        appContext = this@FilePlayerActivity


        playerView = findViewById(R.id.playerView)
        progressBar = findViewById(R.id.progressBar)
        seekOverlayText = findViewById(R.id.tv_seek_overlay)
        val statusTextView = findViewById<TextView>(R.id.app_video_status_text)
        val playerStatusLayout = findViewById<LinearLayout>(R.id.app_video_status)
        seekOverlayLayout = findViewById<LinearLayout>(R.id.ll_seek_overlay)
        positionStore = PlaybackPositionStore(this)

        // The cookie manager lives in the companion, so one is shared by every instance and
        // installed as the process default only if another handler is in place.
        dataSourceFactory = createDataSourceFactory()
        if (CookieHandler.getDefault() !== cookieManager) {
            CookieHandler.setDefault(cookieManager)
        }

        // index
        resizeModeIndex = PlaybackPrefs.getLastResizeModeIndex()

        playerView?.setControllerVisibilityListener(this)
        playerView?.requestFocus()

        // A restored bundle brings back the track parameters and start position. On a fresh start
        // resetStartState sets startWindow to -1, so no start seek happens.
        if (savedInstanceState != null) {
            trackSelectorParameters = savedInstanceState.getParcelable(KEY_TRACK_SELECTOR_PARAMETERS)
            startAutoPlay = savedInstanceState.getBoolean(KEY_AUTO_PLAY)
            startWindow = savedInstanceState.getInt(KEY_WINDOW)
            startPosition = savedInstanceState.getLong(KEY_POSITION)
        } else {
            trackSelectorParameters = DefaultTrackSelector.ParametersBuilder().build()
            resetStartState()
        }
        pauseButton = findViewById(R.id.exo_pause)
        playButton = findViewById(R.id.exo_play)
        prevButton = findViewById(R.id.exo_prevv)
        rewindButton = findViewById(R.id.exo_reww)
        fastForwardButton = findViewById(R.id.exo_ffwdd)
        nextButton = findViewById(R.id.exo_nextt)
        titleView = findViewById(R.id.exo_title)
        val exoChannelTitle = findViewById<TextView>(R.id.exo_channel_name)
        val exoChannelTime = findViewById<TextView>(R.id.exo_channel_time)
        val progressLine = findViewById<ProgressBar>(R.id.progress_time_line)

        // onClick handles the aspect-ratio, tracker, previous, rewind, fast-forward and next
        // buttons.
        findViewById<View>(R.id.btn_aspect_ratio).setOnClickListener(this)
        trackerButton = findViewById(R.id.btn_player_tracker)
        trackerButton?.setOnClickListener(this)

        prevButton?.setOnClickListener(this)
        rewindButton?.setOnClickListener(this)
        fastForwardButton?.setOnClickListener(this)
        nextButton?.setOnClickListener(this)

        // Handler() with no argument binds to the current thread's looper, which is the main
        // thread inside onCreate.
        seekHandler = Handler()
        overlayHandler = Handler()
        val hideResizeHandler = Handler()
        val statusUpdateHandler = Handler()

        // Runs last, because it can start playback, which uses the views, handlers and track
        // parameters set above.
        initFromIntent()
    }

    /**
     * Looks each id up once and reuses the result. Ids that resolved to null are searched again on
     * each call.
     */
    override fun findCachedViewById(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    /*--------setMediaIdAndPrepare-----------*/
    private fun setMediaIdAndPrepare(mediaId: String) {
        // With no list there is nothing to play, so the activity backs out.
        if (mediaList.isNullOrEmpty()) {
            onBackPressed()
        } else {
            // indexOfMediaId returns 0 when no id matches, so an unknown id plays the first item.
            currentIndex = indexOfMediaId(mediaId)
            prepareCurrentMedia()
        }
    }

    /*-------prepareCurrentMedia---------------*/
    private fun prepareCurrentMedia() {
        // Any exception is printed and swallowed, which leaves no player prepared for this item.
        try {
            // Cleared so that the position of this new item is saved on release.
            skipPositionSave = false
            if (!mediaList.isNullOrEmpty()) {
                currentFile = mediaList!![currentIndex]

                currentMediaId = mediaList!![currentIndex].id
                val title = mediaList!![currentIndex].title
                val path = mediaList!![currentIndex].path ?: ""
                setTitle(title)


                // Probes the video's size with a synchronous MediaPlayer.prepare, released in
                // finally, to pick the orientation. For example, 1920x1080 gives landscape,
                // 720x1280 gives portrait, and a square frame gives landscape.
                if (mediaType == "type_video") {
                    val mp = MediaPlayer()
                    val videoWidth: Int
                    val videoHeight: Int
                    try {
                        mp.setDataSource(path)
                        mp.prepare()
                        videoWidth = mp.videoWidth
                        videoHeight = mp.videoHeight
                    } finally {
                        mp.release()
                    }
                    if (videoHeight <= videoWidth) requestedOrientation =
                        ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                    else requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

                } else {
                    // A failure while reading artwork reaches the outer catch, so initializePlayer
                    // is not called for that item.
                    loadAudioArtwork(path)
                }

                currentUri = Uri.fromFile(currentFile?.file)
                // The dialog is only shown for videos with a stored entry. Option 1 starts from 0,
                // option 2 resumes from the stored position, option 3 leaves, and any other id
                // returns without playing. Playback starts only from inside the callback.
                if (mediaType == "type_video" && positionStore!!.hasEntry(currentMediaId)) {
                    playerView?.hideController()
                    ConfirmDialog.showResumeDialog(this, title, object : PlaybackCallback {
                        override fun onChoice(optionId: Int) {
                            when (optionId) {
                                1 -> {
                                    pendingSeekPosition = 0L
                                    seekOnReady = true
                                }
                                2 -> {
                                    // Recreated if it is null, so that getPosition below has a
                                    // store to read from.
                                    if (positionStore == null) {
                                        positionStore = PlaybackPositionStore(this@FilePlayerActivity)
                                    }
                                    seekOnReady = true
                                    pendingSeekPosition = positionStore!!.getPosition(currentMediaId)
                                }
                                3 -> {
                                    onBackPressed()
                                    return
                                }
                                else -> return
                            }
                            initializePlayer()
                        }
                    })
                } else {
                    // Audio, and videos with no saved entry, start at once from
                    // pendingSeekPosition.
                    initializePlayer()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /*--------------Create MediaSource----------------------*/
    private fun createMediaSource(uri: Uri, extension: String, drmSessionManager: DefaultDrmSessionManager?): MediaSource {
        // DASH, SmoothStreaming and HLS attach this uri's offline stream keys to their factory, and
        // other types use none. Any other value throws IllegalStateException.
        val type = Util.inferContentType(uri, extension)
        // Holds the built MediaSource, not a factory. Every branch gets the same DRM session
        // manager, which may be null.
        val factory: MediaSource
        when (type) {
            C.TYPE_DASH -> {
                // The data source factory from onCreate must already exist, because each branch
                // dereferences it.
                val dashFactory = DashMediaSource.Factory(dataSourceFactory!!)
                dashFactory.setManifestParser(
                    FilteringManifestParser(
                        DashManifestParser(),
                        getOfflineStreamKeys(uri)
                    )
                )
                factory = dashFactory.setDrmSessionManager(drmSessionManager).createMediaSource(uri)
            }

            C.TYPE_SS -> {
                val ssFactory = SsMediaSource.Factory(dataSourceFactory!!)
                ssFactory.setManifestParser(
                    FilteringManifestParser(
                        SsManifestParser(),
                        getOfflineStreamKeys(uri)
                    )
                )
                factory = ssFactory.setDrmSessionManager(drmSessionManager).createMediaSource(uri)
            }

            C.TYPE_HLS -> {
                val hlsFactory = HlsMediaSource.Factory(dataSourceFactory!!)
                hlsFactory.setPlaylistParserFactory(FilteringHlsPlaylistParserFactory(DefaultHlsPlaylistParserFactory(), getOfflineStreamKeys(uri)))
                factory = hlsFactory.setDrmSessionManager(drmSessionManager).createMediaSource(uri)
            }

            C.TYPE_OTHER -> factory = ProgressiveMediaSource
                .Factory(dataSourceFactory!!)
                .setDrmSessionManager(drmSessionManager)
                .createMediaSource(uri)

            else -> throw IllegalStateException("Unsupported type: $type")
        }
        return factory
    }

    /* init Player*/
    private fun initializePlayer() {
        // Does nothing while a player exists, so callers that switch items call releasePlayer
        // first.
        if (player == null) {
            val intent = intent

            // The second assignment replaces the first, so the single uri that is played is
            // currentUri.
            val uris: Array<Uri?> = arrayOfNulls(1)
            uris[0] = intent.data
            uris[0] = currentUri
            // Records the item now playing so other code can read its id and thumbnail from
            // PlaybackPrefs.
            if (mediaType == "type_audio") {
                PlaybackPrefs.currentAudioId = currentFile?.id
                PlaybackPrefs.currentAudioThumb = currentFile?.thumb
            } else {
                PlaybackPrefs.currentVideoId = currentMediaId
                PlaybackPrefs.currentVideoThumb = currentFile?.thumb
            }

            // Stops with a toast, before any player is built, when cleartext traffic is not
            // allowed for the uri.
            if (!Util.checkCleartextTrafficPermitted(*uris.map { MediaItem.fromUri(it!!) }.toTypedArray())) {
                ToastHelper.showToast(getString(R.string.error_cleartext_not_permitted))
                return
            }
            // Returns without a player when the helper reports that it had to request storage
            // permission.
            if (Util.maybeRequestReadExternalStoragePermission(this, *uris.requireNoNulls())) {
                return
            }

            // DRM only applies when a scheme extra is present. The error id goes from unsupported
            // scheme, to unknown once a UUID resolves, to a reason-based id on
            // UnsupportedDrmException, and to not supported below API 18. With no session manager
            // the activity shows the error and finishes.
            var drmSessionManager: DefaultDrmSessionManager? = null
            if (intent.hasExtra(DRM_SCHEME_EXTRA) || intent.hasExtra(DRM_SCHEME_UUID_EXTRA)) {
                val drmLicenseUrl = intent.getStringExtra(DRM_LICENSE_URL_EXTRA)
                val keyRequestPropertiesArray =
                    intent.getStringArrayExtra(DRM_KEY_REQUEST_PROPERTIES_EXTRA)
                val multiSession = intent.getBooleanExtra(DRM_MULTI_SESSION_EXTRA, false)
                var errorStringId = R.string.error_drm_unsupported_scheme
                if (Util.SDK_INT >= 18) {
                    try {
                        // The scheme-name extra wins when both extras are present. The resolved
                        // UUID can be null, which keeps the unsupported-scheme error.
                        val drmSchemeUuid = Util.getDrmUuid(
                            if (intent.hasExtra(DRM_SCHEME_EXTRA)) intent.getStringExtra(
                                DRM_SCHEME_EXTRA
                            ) else intent.getStringExtra(DRM_SCHEME_UUID_EXTRA)
                        )
                        if (drmSchemeUuid != null) {
                            errorStringId = R.string.error_drm_unknown
                            drmSessionManager = createDrmSessionManager(
                                drmSchemeUuid,
                                drmLicenseUrl ?: "",
                                keyRequestPropertiesArray,
                                multiSession
                            )
                        }
                    } catch (e: UnsupportedDrmException) {
                        errorStringId = if (e.reason == UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME)
                            R.string.error_drm_unsupported_scheme
                        else
                            R.string.error_drm_unknown
                    }

                } else {
                    errorStringId = R.string.error_drm_not_supported
                }
                if (drmSessionManager == null) {
                    ToastHelper.showToast(getString(errorStringId))
                    finish()
                    return
                }
            }

            // A missing extra or "default" selects adaptive selection, and "random" selects random
            // selection. Any other value shows a toast and finishes the activity.
            val abrAlgorithm = intent.getStringExtra(ABR_ALGORITHM_EXTRA)
            val trackSelectionFactory: ExoTrackSelection.Factory =
                if (abrAlgorithm == null || ABR_ALGORITHM_DEFAULT == abrAlgorithm)
                    AdaptiveTrackSelection.Factory()
                else if (ABR_ALGORITHM_RANDOM == abrAlgorithm)
                    RandomTrackSelection.Factory()
                else {
                    ToastHelper.showToast(getString(R.string.error_unrecognized_abr_algorithm))
                    finish()
                    return
                }

            // EXTENSION_RENDERER_MODE_PREFER makes ExoPlayer try extension renderers before the
            // platform ones.
            val renderersFactory = DefaultRenderersFactory(
                this, DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER
            )
            // The saved or default parameters are applied to the new selector, so earlier track
            // choices carry over.
            trackSelector = DefaultTrackSelector(trackSelectionFactory)
            trackSelector!!.setParameters(trackSelectorParameters!!)
            // Lets onTracksChanged treat the first track groups of this player as new.
            lastTrackGroups = null

            player = SimpleExoPlayer.Builder(this, renderersFactory).setTrackSelector(trackSelector!!).build()

            player?.addListener(PlayerEventListener())

            // Playback always starts as soon as the player is ready.
            player?.playWhenReady = true
            player?.addAnalyticsListener(EventLogger(trackSelector))

            playerView?.setPlayer(player)
            // With the preparer set, the view can call preparePlayback, which builds a player
            // again only after the old one has been released.
            playerView?.setPlaybackPreparer(this)

            // One source is built per uri, and only the first is prepared.
            val mediaSources = arrayOfNulls<MediaSource>(uris.size)
            for (i in uris.indices) {
                mediaSources[i] = createMediaSource(uris[i]!!, "", drmSessionManager)
            }

            mediaSource = mediaSources[0]

            // A fresh start has startWindow -1 and prepares with resetPosition true. A restored
            // state, for example window 0 at 42 000 ms, seeks there first and prepares with
            // resetPosition false.
            val haveStartPosition = startWindow != -1
            if (haveStartPosition) {
                player?.seekTo(startWindow, startPosition)
            }
            player?.prepare(mediaSource!!, !haveStartPosition, false)

        }
    }

    override fun preparePlayback() {
        initializePlayer()
    }

    /**
     * releasePlayer saves the video position to the store before the player is dropped.
     */
    public override fun onDestroy() {
        super.onDestroy()
        pendingSeekPosition = 0L
        releasePlayer()
    }


    /**
     * The view lookup goes through findCachedViewById, so repeated calls on next, previous and
     * resume do not search the layout again.
     */
    private fun showAudioLayout() {
        val audioLayout = findCachedViewById(R.id.h_s_layout) as RelativeLayout?
        applyBackground(audioLayout)
    }

    /**
     * Sends MENU straight to onKeyDown or onKeyUp so the controller is hidden on press and shown
     * on release. Other keys take the default path, which reaches the same handlers.
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        val keyCode = event!!.keyCode
        val isDown = event.action == KeyEvent.ACTION_DOWN
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return if (isDown) onKeyDown(keyCode, event) else onKeyUp(keyCode, event)
        }
        return super.dispatchKeyEvent(event)
    }

    // Activity input
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        playerView?.hideController()
        return super.onKeyDown(keyCode, event)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        playerView?.showController()
        return super.onKeyUp(keyCode, event)
    }

    /**
     * Called with 0 on every STATE_READY. The body is empty.
     */
    fun onPlaybackReady(state: Int) {

    }

    /**
     * Called from onPlayerError only while the activity is finishing or destroyed.
     */
    fun onPlaybackError(error: Boolean) {

    }

    private fun showSystemUi() {
        try {
            // Show system UI
            playerView?.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * When the controls appear, focus goes to whichever of pause or play is visible so a D-pad can
     * act at once. For audio the controller is shown again as soon as it hides, and for video the
     * system bars are hidden.
     */
    override fun onVisibilityChange(visibility: Int) {
        if (visibility == View.VISIBLE) {
            showSystemUi()
            if (pauseButton?.visibility == View.VISIBLE) {
                pauseButton?.isFocusable = true
                pauseButton?.requestFocus()
                pauseButton?.requestFocusFromTouch()
            } else {
                playButton?.isFocusable = true
                playButton?.requestFocus()
                playButton?.requestFocusFromTouch()
            }
        } else if (mediaType == "type_audio") {
            showSystemUi()
            playerView?.showController()
        } else {
            enterImmersiveMode()
        }
    }

    /**
     * The sticky flag lets a swipe show the bars for a moment, after which they hide again by
     * themselves.
     */
    private fun enterImmersiveMode() {
        try {
            playerView?.systemUiVisibility = (View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Next and previous release the player first, which saves the position and sets player to
     * null. pendingSeekPosition is then zeroed, because releasePlayer set it to the old item's
     * position, and the new item starts from 0.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.exo_nextt -> {
                if (mediaType == "type_audio") {
                    showAudioLayout()
                }
                releasePlayer()
                moveToNextIndex()
                pendingSeekPosition = 0L
                prepareCurrentMedia()
            }
            R.id.exo_prevv -> {
                if (mediaType == "type_audio") {
                    showAudioLayout()
                }
                releasePlayer()
                moveToPreviousIndex()
                pendingSeekPosition = 0L
                prepareCurrentMedia()
            }
            R.id.exo_reww -> {
                seekBy(false)
            }
            R.id.exo_ffwdd -> {
                seekBy(true)
            }
            R.id.btn_aspect_ratio -> {
                cycleResizeMode()
            }
            // Opens the track chooser for the current selector and player. Both are null while no
            // player exists.
            R.id.btn_player_tracker -> {
                TrackSelectionHelper.showTrackSelection(this, trackSelector, player)
            }
        }
    }


    /**
     * With the controls visible, it hides them and pauses directly. Otherwise it shows them and
     * clicks the pause button, leaving the pause to that button.
     */
    private fun pausePlayback() {
        try {
            if (player != null) {
                if (playerView?.isControllerVisible == true) {
                    playerView?.hideController()
                    player?.playWhenReady = false
                } else {
                    playerView?.showController()
                    val playPause = findViewById<View>(R.id.exo_pause)
                    playPause.requestFocus()
                    playPause.performClick()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Only video is paused when the activity leaves the foreground. The view pause at API 23 and
     * below pairs with the view resume above 23 in onResume.
     */
    override fun onPause() {
        super.onPause()

        if (mediaType == "type_video") {
            pausePlayback()
        }
        if (Util.SDK_INT <= 23 && mediaType == "type_video") {
            playerView?.onPause()
        }
    }

    /*---------onResume---------*/
    override fun onResume() {
        // Restores the audio background, puts focus on play or pause and shows the controls on
        // every return to the foreground.
        super.onResume()
        // audio layout maintain
        if (mediaType == "type_audio") {
            showAudioLayout()
        }
        // focus maintain
        if ((pauseButton?.visibility == View.VISIBLE)) {
            pauseButton?.isFocusable = true
            pauseButton?.requestFocus()
            pauseButton?.requestFocusFromTouch()
        } else {
            playButton?.isFocusable = true
            playButton?.requestFocus()
            playButton?.requestFocusFromTouch()
        }
        playerView?.showController()
        if (Util.SDK_INT > 23) {
            playerView?.onResume()
        }
    }

    /**
     * The parameters and resume state are read from the live player before being written, so the
     * bundle does not keep values from an older release.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        updateTrackSelectorParameters()
        updateResumeState()
        outState.putParcelable(KEY_TRACK_SELECTOR_PARAMETERS, trackSelectorParameters)
        outState.putBoolean(KEY_AUTO_PLAY, startAutoPlay)
        outState.putInt(KEY_WINDOW, startWindow)
        outState.putLong(KEY_POSITION, startPosition)
    }

    // Internal methods

    private fun createDataSourceFactory(): DataSource.Factory {
        // Uses the application's shared factory, which createMediaSource needs to be set before
        // any source is built.
        val dataSourceFactory = PlayerApplication.getInstance(this).buildDataSourceFactory()
        return dataSourceFactory
    }


    /**
     * Keeps the old parameters when no selector exists.
     */
    private fun updateTrackSelectorParameters() {
        val trackSelector = trackSelector
        if (trackSelector != null) {
            trackSelectorParameters = trackSelector.parameters
        }
    }


    /**
     * Key request properties are read as name and value pairs, and an odd last entry is ignored.
     * For example, ["A","1","B"] sets only A=1. Any earlier DRM instance is released before the
     * new one is created.
     */
    private fun createDrmSessionManager(
        uuid: UUID, licenseUrl: String, keyRequestPropertiesArray: Array<String>?,
        multiSession: Boolean
    ): DefaultDrmSessionManager {
        val httpFactory: HttpDataSource.Factory = PlayerApplication
            .getInstance(appContext)
            .buildHttpDataSourceFactory()
        val drmCallback = HttpMediaDrmCallback(licenseUrl, httpFactory)
        if (keyRequestPropertiesArray != null) {
            var i = 0
            while (i < keyRequestPropertiesArray.size - 1) {
                drmCallback.setKeyRequestProperty(keyRequestPropertiesArray[i], keyRequestPropertiesArray[i + 1])
                i += 2
            }
        }
        releaseDrm()
        val drm = FrameworkMediaDrm.newInstance(uuid)
        mediaDrm = drm
        return DefaultDrmSessionManager(uuid, drm, drmCallback, null, multiSession)
    }

    /**
     * Comes from the application's download tracker. createMediaSource uses it only for DASH,
     * SmoothStreaming and HLS.
     */
    private fun getOfflineStreamKeys(uri: Uri): List<StreamKey> {
        val application = PlayerApplication.getInstance(appContext)
        return application.getDownloadTracker().getOfflineStreamKeys(uri)
    }

    /**
     * A negative content position is stored as 0. Nothing changes when no player exists.
     */
    private fun updateResumeState() {
        val p = player
        if (p != null) {
            startAutoPlay = p.playWhenReady
            startWindow = p.currentWindowIndex
            startPosition = Math.max(0L, p.contentPosition)
        }
    }

    /**
     * -1 and C.TIME_UNSET together mean that playback starts from the default position.
     */
    private fun resetStartState() {
        startAutoPlay = true
        startWindow = -1
        startPosition = C.TIME_UNSET
    }


    /**
     * The position is kept in pendingSeekPosition and seekOnReady is set, so a later prepare
     * resumes there. For video that is not finished, the store entry is updated, or the position
     * is set on the model and a new entry added. seekTo(0) runs before updateResumeState, so the
     * resume state records position 0.
     */
    private fun releasePlayer() {
        val p = player
        if (p != null) {
            pendingSeekPosition = p.currentPosition
            seekOnReady = true
            if (!skipPositionSave && mediaType == "type_video") {
                if (positionStore!!.hasEntry(currentMediaId)) {
                    positionStore?.updatePosition(currentMediaId, p.currentPosition)
                } else {
                    currentFile?.position = player!!.currentPosition
                    positionStore?.addEntry(currentFile)
                }
            }
            p.seekTo(0L)
            updateTrackSelectorParameters()
            updateResumeState()
            p.release()
            player = null
            mediaSource = null
            trackSelector = null
        }
        // Runs even when no player exists, so any DRM instance is freed.
        releaseDrm()

    }

    private fun releaseDrm() {
        if (mediaDrm != null) {
            mediaDrm!!.release()
            mediaDrm = null
        }
    }

    // cycle aspect ratio
    private fun cycleResizeMode() : Int{
        // The index wraps through the five modes, for example 4 goes to (4 + 1) % 5 = 0, which is
        // fit. The label text follows the same index order as resizeModes.
        resizeModeIndex = (resizeModeIndex + 1) % resizeModes.size
        resizeMode = resizeModes[resizeModeIndex]
        if (playerView != null) {
            val aspectRatioLayout = findViewById<View>(R.id.ll_aspect_ratio) as LinearLayout
            val aspectRatioText = findViewById<View>(R.id.app_aspect_ratio_text) as TextView
            playerView!!.setResizeMode(resizeMode)
            val stringId: Int? = when (resizeModeIndex) {
                0 -> R.string.exo_fit
                1 -> R.string.exo_fixed_width
                2 -> R.string.exo_fixed_height
                3 -> R.string.exo_fill
                4 -> R.string.exo_zoom
                else -> null
            }
            if (stringId != null) {
                aspectRatioText.text = getString(stringId)
            }
            // The new index is saved at once, so the next onCreate reads it back.
            PlaybackPrefs.saveResizeMode(resizeModeIndex)
            aspectRatioLayout.visibility = View.VISIBLE
            // Earlier hide callbacks are cleared, so the label stays up for a full 3 s after the
            // latest press.
            aspectRatioHandler.apply {
                removeCallbacksAndMessages(null)
                postDelayed({
                    aspectRatioLayout.visibility = View.GONE
                }, 3000)
            }
        }
        return resizeMode
    }

    // init from intent
    private fun initFromIntent() {
        // Without a model there is nothing to play, so the activity backs out before reading any
        // list.
        currentFile = intent.getParcelableExtra("model")
        currentFile?.let {
            currentMediaId = it.id
            mediaType = it.type ?: "type_video"
        } ?: run {
            onBackPressed()
            return
        }

        // Publishes the media type through the shared holder.
        MediaTypeHolder.getInstance().setMediaType(mediaType)

        val intent1 = this@FilePlayerActivity.intent
        val action = intent1.action
        val statusUpdateHandler = Handler(Looper.getMainLooper())

        // The list is replaced at once by the provider's list. A null provider or list leaves it
        // null, and setMediaIdAndPrepare then backs out.
        mediaList = java.util.ArrayList()
        mediaList = if (currentFile?.type == "type_audio") {
            AudioListProvider.getInstance()?.getFileList()
        } else {
            VideoListProvider.getInstance()?.getFileList()
        }

        setMediaIdAndPrepare(currentMediaId)

    }

    /**
     * Wraps from the last item to the first. For example, with 3 items index 2 becomes 0.
     */
    private fun moveToNextIndex() {
        currentIndex = if (currentIndex == mediaList!!.size - 1) 0 else currentIndex + 1

    }

    /**
     * Wraps from the first item to the last. For example, with 3 items index 0 becomes 2.
     */
    private fun moveToPreviousIndex() {
        if (currentIndex == 0) {
            currentIndex = mediaList!!.size - 1
        } else {
            currentIndex -= 1
            if (currentIndex < 0) currentIndex = 0
        }
    }

    private fun setTitle(title: String?) {
        titleView?.text = title
    }

    /**
     * Each press adds ±10 000 ms and cancels the pending seek, so the seek runs 1 s after the last
     * press. For example, two forward presses show "+20s", one rewind shows "-10s", and a rewind
     * followed by a forward press shows "0s".
     */
    private fun seekBy(forward: Boolean) {
        try {
            val p = player ?: return
            seekHandler!!.removeCallbacksAndMessages(null)
            val offset = if (forward) 10_000 else -10_000
            seekOffsetMs += offset

            if (seekOffsetMs > 0) {
                seekOverlayText?.text = "+${seekOffsetMs / 1000}s"
            } else {
                seekOverlayText?.text = "${seekOffsetMs / 1000}s"
            }

            seekOverlayLayout?.visibility = View.VISIBLE

            seekHandler!!.postDelayed(SeekRunnable(p, this, forward), 1_000)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The background starts hidden and is shown only when an embedded picture decodes. The
     * retriever is released in finally. Errors from setDataSource propagate to the caller.
     */
    private fun loadAudioArtwork(path: String?) {
        if (path.isNullOrEmpty()) return
        val audioBackground = findCachedViewById(R.id.bl_audio_bg) as RelativeLayout?
        audioBackground?.visibility = View.GONE
        // Extract the embedded picture via MediaMetadataRetriever
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(path)
            val bytes = retriever.embeddedPicture
            if (bytes != null) {
                val bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                if (bmp != null) {
                    audioBackground?.visibility = View.VISIBLE
                    (findCachedViewById(R.id.ivAudioArt) as ImageView?)?.setImageBitmap(bmp)
                }
            }
        } finally {
            retriever.release()
        }
    }

    /**
     * The first match wins, ids are compared ignoring case, and 0 is returned when nothing
     * matches.
     */
    private fun indexOfMediaId(mediaId: String): Int {
        for (i in mediaList!!.indices) if (mediaList!![i].id.equals(mediaId, ignoreCase = true)) return i
        return 0
    }

    /**
     * STATE_ENDED clicks this button to move on to the next item.
     */
    fun getNextButton(): ImageButton? {
        return nextButton
    }

    // player listener
    private inner class PlayerEventListener : Player.EventListener {
        /**
         * Resume state is updated only when the player holds an error.
         */
        override fun onPositionDiscontinuity(reason: Int) {
            if (player != null) {
                player?.playerError?.let {
                    updateResumeState()
                }

            }
        }

        /**
         * Buffering shows the progress bar. READY hides it and applies the one-shot seek. ENDED
         * removes a finished video's saved entry, blocks the next save, and clicks next, which
         * wraps after the last item, so the list plays on in a loop.
         */
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            when (playbackState) {
                Player.STATE_BUFFERING -> progressBar?.visibility =
                    View.VISIBLE
                Player.STATE_READY -> {
                    onPlaybackReady(0)
                    progressBar?.visibility = View.GONE
                    try {
                        if (player != null && seekOnReady) {
                            seekOnReady = false
                            player?.seekTo(pendingSeekPosition)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                Player.STATE_ENDED -> {
                    if (mediaType == "type_video") {
                        if (positionStore!!.hasEntry(currentMediaId)) {
                            positionStore!!.removeEntry(currentMediaId)
                        }
                        skipPositionSave = true
                    }
                    getNextButton()?.performClick()
                }
            }
        }

        /**
         * Reports and releases only while the activity is finishing or destroyed. Otherwise this
         * listener does nothing with the error.
         */
        override fun onPlayerError(error: ExoPlaybackException) {
            if (isFinishing || isDestroyed) {
                onPlaybackError(true)
                releasePlayer()
            }
        }

        override fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray) {
            // Runs once per new TrackGroupArray instance, compared by identity.
            if (trackGroups !== lastTrackGroups) {
                // Shows a toast when the renderers cannot play the video or audio tracks of the
                // new groups.
                val mappedTrackInfo = trackSelector?.currentMappedTrackInfo
                mappedTrackInfo?.let {
                    if (it.getTypeSupport(C.TRACK_TYPE_VIDEO) == MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                        ToastHelper.showToast(getString(R.string.error_unsupported_video))
                    }
                    if (it.getTypeSupport(C.TRACK_TYPE_AUDIO) == MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                        ToastHelper.showToast(getString(R.string.error_unsupported_audio))
                    }
                }
                lastTrackGroups = trackGroups
            }
        }

    }

    /**
     * Intent extra names read by initializePlayer and keys for the saved-instance bundle.
     */
    companion object {

        private const val DRM_SCHEME_EXTRA = "drm_scheme"
        private const val DRM_SCHEME_UUID_EXTRA = "drm_scheme_uuid"
        private const val DRM_LICENSE_URL_EXTRA = "drm_license_url"
        private const val DRM_KEY_REQUEST_PROPERTIES_EXTRA = "drm_key_request_properties"
        private const val DRM_MULTI_SESSION_EXTRA = "drm_multi_session"
        private const val ABR_ALGORITHM_EXTRA = "abr_algorithm"
        private const val ABR_ALGORITHM_DEFAULT = "default"
        private const val ABR_ALGORITHM_RANDOM = "random"

        // Saved instance state keys.
        private const val KEY_TRACK_SELECTOR_PARAMETERS = "track_selector_parameters"
        private const val KEY_WINDOW = "window"
        private const val KEY_POSITION = "position"
        private const val KEY_AUTO_PLAY = "auto_play"

        /**
         * The order matches the label indices in cycleResizeMode: fit, fixed width, fixed height,
         * fill, zoom.
         */
        private val resizeModes = intArrayOf(
            AspectRatioFrameLayout.RESIZE_MODE_FIT, AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH,
            AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT, AspectRatioFrameLayout.RESIZE_MODE_FILL,
            AspectRatioFrameLayout.RESIZE_MODE_ZOOM
        )
        /**
         * Shared by all instances. Its policy accepts cookies only from the server that set them.
         */
        private var cookieManager: CookieManager = CookieManager()

        init {
            cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER)
        }
    }

}
