/*
 * Holds one named group of images with its list and count.
 */
package com.ixmevia.patient.Photo;

import java.util.List;

/**
 * 
 * 这个是用于进行图片浏览时的实体类
 * 
 */
public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}
