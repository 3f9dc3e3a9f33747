package commonwealth.cw.com.tw.cwapp.audio.music

/**
 * Kept distinct from PLAYER_BROWSABLE_ROOT so the two roots can be told apart.
 */
internal const val PLAYER_EMPTY_ROOT = "@empty@"
const val PLAYER_BROWSABLE_ROOT = "/"
private const val MUSIC_USER_AGENT = "music.agent"
