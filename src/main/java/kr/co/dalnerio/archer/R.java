package kr.co.dalnerio.archer;

public final class R {
	public static final class attr {
	}

	public static final class bool {
		public static final int ga_autoActivityTracking = 2131099648;
		public static final int ga_reportUncaughtExceptions = 2131099649;
	}

	public static final class drawable {
		public static final int app_icon = 2130837504;
		public static final int btnx = 2130837505;
		public static final int unityads_background_button_pause = 2130837506;
		public static final int unityads_icon_play = 2130837507;
		public static final int unityads_icon_speaker_base = 2130837508;
		public static final int unityads_icon_speaker_triangle = 2130837509;
		public static final int unityads_icon_speaker_waves = 2130837510;
	}

	public static final class id {
		public static final int button01 = 2131165184;
		public static final int description01 = 2131165190;
		public static final int icon01 = 2131165185;
		public static final int image01 = 2131165189;
		public static final int sponsor = 2131165186;
		public static final int subtitle01 = 2131165188;
		public static final int title01 = 2131165187;
		public static final int unityAdsAudioToggleView = 2131165201;
		public static final int unityAdsMuteButtonSpeakerWaves = 2131165191;
		public static final int unityAdsMuteButtonSpeakerX = 2131165192;
		public static final int unityAdsPauseButton = 2131165193;
		public static final int unityAdsVideoBufferingText = 2131165196;
		public static final int unityAdsVideoCountDown = 2131165197;
		public static final int unityAdsVideoSkipText = 2131165195;
		public static final int unityAdsVideoTimeLeftPrefix = 2131165198;
		public static final int unityAdsVideoTimeLeftSuffix = 2131165200;
		public static final int unityAdsVideoTimeLeftText = 2131165199;
		public static final int unityAdsVideoView = 2131165194;
	}

	public static final class layout {
		public static final int activitynative = 2130903040;
		public static final int unityads_button_audio_toggle = 2130903041;
		public static final int unityads_button_pause = 2130903042;
		public static final int unityads_view_video_paused = 2130903043;
		public static final int unityads_view_video_play = 2130903044;
	}

	public static final class string {
		public static final int achievement_adult_bull = 2131034140;
		public static final int achievement_advanced = 2131034131;
		public static final int achievement_amateur_archer = 2131034133;
		public static final int achievement_artemis = 2131034124;
		public static final int achievement_assassin_archer = 2131034135;
		public static final int achievement_baby_bull = 2131034138;
		public static final int achievement_beginner = 2131034130;
		public static final int achievement_collector = 2131034143;
		public static final int achievement_cupid = 2131034126;
		public static final int achievement_eye_patch_cyclops = 2131034137;
		public static final int achievement_full_row = 2131034142;
		public static final int achievement_hawkeye = 2131034128;
		public static final int achievement_junior_archer = 2131034129;
		public static final int achievement_master = 2131034132;
		public static final int achievement_master_collector = 2131034144;
		public static final int achievement_middle_row = 2131034141;
		public static final int achievement_olympic_archer = 2131034134;
		public static final int achievement_phoenix = 2131034147;
		public static final int achievement_robin_hood = 2131034127;
		public static final int achievement_school_graduation = 2131034146;
		public static final int achievement_sniper = 2131034148;
		public static final int achievement_teenage_bull = 2131034139;
		public static final int achievement_toilet_break = 2131034136;
		public static final int achievement_weapons_expert = 2131034145;
		public static final int achievement_william_tell = 2131034125;
		public static final int app_id = 2131034123;
		public static final int app_name = 2131034154;
		public static final int ga_trackingId = 2131034122;
		public static final int leaderboard_classic_game_rank = 2131034149;
		public static final int leaderboard_hunting_game_rank = 2131034152;
		public static final int leaderboard_king_of_kings_rank = 2131034153;
		public static final int leaderboard_master_game_rank = 2131034150;
		public static final int leaderboard_single_game_rank = 2131034151;
		public static final int unityads_buffering_text = 2131034115;
		public static final int unityads_default_video_length_text = 2131034121;
		public static final int unityads_lib_name = 2131034112;
		public static final int unityads_mute_character = 2131034114;
		public static final int unityads_skip_video_prefix = 2131034118;
		public static final int unityads_skip_video_suffix = 2131034119;
		public static final int unityads_skip_video_text = 2131034120;
		public static final int unityads_tap_to_continue = 2131034113;
		public static final int unityads_video_end_prefix = 2131034116;
		public static final int unityads_video_end_suffix = 2131034117;
	}

	public static final class xml {
		public static final int file_paths = 2130968576;
	}
}
