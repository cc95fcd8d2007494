/*
 * Holds one recommended game's display data: title, description, icon name and list position.
 * Setting the package name checks whether that game counts as installed. It first asks the shared
 * PromoBannerLoader whether the package is stored, and only otherwise queries the PackageManager.
 * The Context passed to the constructor must be usable for both lookups before setPackageName is
 * called.
 */
package com.solvivan.newrebus.internal.recommendations;

import android.content.Context;
import android.content.pm.PackageManager;

public class RecommendedGame {

	private int position;
	private String title;
	private String description;
	private String packageName;
	private String iconName;
	private boolean installed = false;
	private boolean stored = false;
	private int weight = 0;
	private Context context;
	
	public RecommendedGame(Context c){
		this.context = c;
	}
	
	/**
	 * Also sets the stored field as a side effect. A stored package returns true without touching
	 * PackageManager. A package the PackageManager finds is recorded with the loader through
	 * addInstalled and logInstalled, then reported true. A NameNotFoundException means not
	 * installed.
	 */
	private boolean checkInstalled(String packageName) {
		stored = PromoBannerLoader.getInstance(context).isStored(packageName);
		if (!stored) {
			PackageManager pm = context.getPackageManager();
			try {
				pm.getPackageInfo(packageName,PackageManager.GET_ACTIVITIES);
				PromoBannerLoader.getInstance(context).addInstalled(packageName);
				PromoBannerLoader.getInstance(context).logInstalled(packageName);
				return true;
			} catch (PackageManager.NameNotFoundException e) {
				return false;
			}
		} else {
			return true;
		}			
	}

	public boolean isInstalled() {
		return installed;
	}
	public String getIconName() {
		return iconName;
	}

	public void setIconName(String iconName) {
		this.iconName = iconName;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		// Installed status is computed once here. A game installed later is only noticed if
		// setPackageName is called again.
		this.installed = checkInstalled(packageName);
		this.packageName = packageName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTitle() {
		return title;
	}


	public void setTitle(String title) {
		this.title = title;
	}
	
	public void setPosition(int p){
		this.position = p;
	}
	
	public int getPosition(){
		return this.position;
	}
	
}
