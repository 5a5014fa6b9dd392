/*
 * Holds the treasure and wall bitmaps for mazes, decoded once by init, which must run before
 * either lookup. Each lookup wraps a maze index onto its fixed array. The two loadAndScaleBitmap
 * methods decode and resize a resource on every call.
 */
package com.ralnozo.tubular;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageCache {

	private static Bitmap[] treasures;
	private static Bitmap[] brickWalls;

	public static void init(Resources resources, int treasureSize) {
		int []treasureArt = new int[]{R.drawable.jewel, R.drawable.doubloon_back, R.drawable.blue_jewel, R.drawable.green_jewel, R.drawable.purple_jewel, R.drawable.yellow_jewel, R.drawable.turquoise_jewel, R.drawable.banana, R.drawable.pineapple, R.drawable.egg, R.drawable.bretzel_color};

		treasures = new Bitmap[treasureArt.length];
		for ( int i = 0; i < treasureArt.length; i++ ) {
			Bitmap t = BitmapFactory.decodeResource(resources, treasureArt[i]);
			// Keeps the aspect ratio at a fixed width: a 200x100 bitmap with treasureSize 50
			// becomes 50x25.
			int treasureBitmapHeight = (int) ((float) t.getHeight() / t.getWidth() * treasureSize);
			treasures[i] = Bitmap.createScaledBitmap(t, treasureSize, treasureBitmapHeight, true);
		}

		int []wallArt = new int[] { R.drawable.sokoban_bricks, R.drawable.stone_wall_256, R.drawable.metal_skid,
				R.drawable.snow0004, R.drawable.gray_rock, R.drawable.original_bricks, R.drawable.original_bricks2 };

		brickWalls = new Bitmap[wallArt.length];
		for ( int i = 0; i < wallArt.length; i++ ) {
			brickWalls[i] = BitmapFactory.decodeResource(resources, wallArt[i]);
		}
	}

	public static Bitmap treasureForMaze(int index) {
		// With 11 treasures, index 13 gets treasures[2].
		return treasures[index % treasures.length];
	}

	public static Bitmap wallsForMaze(int index) {
		// Four consecutive mazes share a wall: index 9 gives 9/4 = 2, and index 30 gives 7 % 7 =
		// 0.
		return brickWalls[(index / 4) % brickWalls.length];
	}

	public static Bitmap loadAndScaleBitmap(Resources resources, int resourceID, float xsize, float ysize) {
		// The float sizes are truncated, so 12.9 becomes 12, and the aspect ratio is not kept.
		return Bitmap.createScaledBitmap(BitmapFactory.decodeResource(resources, resourceID), (int) xsize, (int) ysize, true);
	}

	public static Bitmap loadAndScaleBitmap(Resources resources, int resourceID, float size) {
		return loadAndScaleBitmap(resources, resourceID, size, size);
	}
}
