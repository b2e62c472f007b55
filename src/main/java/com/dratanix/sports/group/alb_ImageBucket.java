/*
 * Groups album images under a bucket name with a count.
 */
package com.dratanix.sports.group;

import java.util.List;

public class alb_ImageBucket {
	public int count = 0; 
	public String bucketName; 
	public List < alb_ImageItem > imageList;  //存放该相册文件夹下面的所有图片  
 }
