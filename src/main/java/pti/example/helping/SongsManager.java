/*
 * Builds a playlist from the .mp3 files in one fixed folder on external storage, each song a map
 * with a "title" and a "url" key. getPlayList lists that folder through the inner
 * FileExtensionFilter and appends one map per matching file to the songsList field, then returns
 * that field. The class also holds two parallel arrays of remote song links and display names.
 */
package pti.example.helping;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;

public class SongsManager {
	// SDCard Path
	final String MEDIA_PATH = new String("/sdcard/PTISONGS");
	/**
	 * The list outlives each call and is returned itself, so callers share it and see anything
	 * added later.
	 */
	private ArrayList<HashMap<String, String>> songsList = new ArrayList<HashMap<String, String>>();
	
	/**
	 * There are 30 links, and the link at index i belongs to the name at index i in songs_name.
	 */
	String [] songs_links =
		{
			"http://k003.kiwi6.com/hotlink/1jd708sx44/naya_pakistan.mp3",
		"http://k003.kiwi6.com/hotlink/8qskm55s97/tabdeeli_aa_gai_hai_yaroo.mp3",
		"http://k007.kiwi6.com/hotlink/z0sbf6r2y7/Challo_Imran_k_sath_Rahat_Fateh_Ali_Khan.mp3",
		"http://k003.kiwi6.com/hotlink/1jd708sx44/naya_pakistan.mp3",
		"http://k003.kiwi6.com/hotlink/40fxze6711/dil_naik_ho_neyat_saaf.mp3",		
		"http://k003.kiwi6.com/hotlink/p4n7u2jcq5/soch_uthjawana_pti_version.mp3",
		"http://k003.kiwi6.com/hotlink/7ezxfz020t/main_baghi_hoon_original_soundtrack.mp3",
		"http://k003.kiwi6.com/hotlink/3gyi346itb/atta_ullah_essa_khelwi_nayapakistan.mp3",						
		"http://k003.kiwi6.com/hotlink/rl7rc9n945/aazma_le_viewscraze.com_.mp3",
		"http://k003.kiwi6.com/hotlink/coyu99loj0/ek_tsunami_ek_toofan.mp3",				
		"http://k003.kiwi6.com/hotlink/g5flcywx49/hum_aik_hain.mp3",				
		"http://k003.kiwi6.com/hotlink/79ttd0sl3i/bolo_kon_bachaye_ga_pakistan.mp3",
		"http://k003.kiwi6.com/hotlink/9jpmh53jza/imran_khan_de_jalsay.mp3",				
		"http://k003.kiwi6.com/hotlink/q7721rav63/utho_meri_dunya.mp3",				
		"http://k003.kiwi6.com/hotlink/32746936bv/ik_aur_qadam_barhaa.mp3",
		"http://k003.kiwi6.com/hotlink/3h6al2zi9e/atif_aslam_and_strings_-_ab_khud_kuch.mp3",
		"http://k003.kiwi6.com/hotlink/zz2jdh9w8n/strings_-_main_tou_dekhonga.mp3",
		"http://k003.kiwi6.com/hotlink/zz2jdh9w8n/strings_-_main_tou_dekhonga.mp3",
		
		"http://k007.kiwi6.com/hotlink/mnhjzsqbr8/Pashto_-_Waya_Waya.mp3",
		   "http://k007.kiwi6.com/hotlink/s77p49u5o2/Imran_Khan_Speech_Remix_DJ_Shahrukh.mp3",
			"http://k007.kiwi6.com/hotlink/s77p49u5o2/Imran_Khan_Speech_Remix_DJ_Shahrukh.mp3",
			"http://k007.kiwi6.com/hotlink/1ktdmeyj0p/Hum_Dekhen_Ge.mp3",
			"http://k007.kiwi6.com/hotlink/dvaicd3suj/Salman_Ahmad-Allah_Hu.mp3",
			"http://k007.kiwi6.com/hotlink/kiqwf307u1/Poem_-_Tum_Kharay_Thay.mp3",
			"http://k007.kiwi6.com/hotlink/hutgz02o3u/Allah_Hu_By_Junoon.mp3",
			"http://k007.kiwi6.com/hotlink/vcevqwghnr/Sindhi_Topi_Ajrak_Day.mp3",
			"http://k007.kiwi6.com/hotlink/546143qui0/Naya_Banay_Ga_Pakistan.mp3",
			"http://k007.kiwi6.com/hotlink/2i1bviqc63/Mulk_Bachanay_Niklay_Hain_-_Abrar_ur_Haq.mp3",
			"http://k007.kiwi6.com/hotlink/hoxby3nutv/Monga_Insaf_-_Pashtu_-_Irfan_Khan.mp3",
			"http://k007.kiwi6.com/hotlink/xitn46q5d9/Larho_Mujhey_Bilal_Khan.mp3",
			
	
		};
	/**
	 * The names are in the same order as songs_links, repeating where a link repeats, for example
	 * index 0 and index 3.
	 */
	String [] songs_name={
			"naya_pakistan",			
			"tabdeeli_aa_gai_hai_yaroo",
			"Challo_Imran_k_sath_Rahat_Fateh_Ali_Khan",			
			"naya_pakistan",
			"dil_naik_ho_neyat_saaf",
			"soch_uthjawana_pti_version",
			"main_baghi_hoon_original_soundtrack",
			"atta_ullah_essa_khelwi_nayapakistan",			
			"aazma_le_viewscraze",			
			"ek_tsunami_ek_toofan",							
			"hum_aik_hain",		
			"bolo_kon_bachaye_ga_pakistan",
			"imran_khan_de_jalsay",				
			"utho_meri_dunya",				
			"ik_aur_qadam_barhaa",
			"atif_aslam_and_strings_-_ab_khud_kuch",
			"strings_-_main_tou_dekhonga",
			"strings_-_main_tou_dekhonga",
			"Pashto_-_Waya_Waya",	
			"Imran_Khan_Speech_Remix_DJ_Shahrukh",
			"Imran_Khan_Speech_Remix_DJ_Shahrukh",
			"Hum_Dekhen_Ge",
			"Salman_Ahmad-Allah_Hu",
			"Poem_-_Tum_Kharay_Thay",
			"Allah_Hu_By_Junoon",
			"Sindhi_Topi_Ajrak_Day",
			"Naya_Banay_Ga_Pakistan",
			"Mulk_Bachanay_Niklay_Hain_-_Abrar_ur_Haq",
			"Monga_Insaf_-_Pashtu_-_Irfan_Khan",
			"Larho_Mujhey_Bilal_Khan",
			
	
			};

	/**
	 * Function to read all mp3 files from sdcard and store the details in
	 * ArrayList
	 * */
	public ArrayList<HashMap<String, String>> getPlayList() {
		// No check is made that the folder exists; a missing or unreadable folder is handled by
		// the catch below.
		File home = new File(MEDIA_PATH);
		try {
		
		// File.listFiles returns null when the path is not a readable directory, so the length
		// check throws and the catch returns the list unchanged, which is empty on a first call.
		if (home.listFiles(new FileExtensionFilter()).length > 0) {
			for (File file : home.listFiles(new FileExtensionFilter())) {
				HashMap<String, String> song = new HashMap<String, String>();
				// This drops the last four characters, so "hum_aik_hain.mp3" gives the title
				// "hum_aik_hain".
				song.put("title",
						file.getName().substring(0, (file.getName().length() - 4)));
				// "url" holds a local file path such as "/sdcard/PTISONGS/hum_aik_hain.mp3", not a
				// web link.
				song.put("url", file.getPath());

				// Adding each song to SongList
				songsList.add(song);
			}
		}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Because songsList is a field, a second call appends the same files again after the first
		// call's entries.
		return songsList;
		

	}

	/**
	 * Class to filter files which are having .mp3 extension
	 * */
	class FileExtensionFilter implements FilenameFilter {
		public boolean accept(File dir, String name) {
			// The match is case-sensitive: "a.mp3" and "a.MP3" pass, while "a.Mp3" does not.
			return (name.endsWith(".mp3") || name.endsWith(".MP3"));
		}
	}
}
