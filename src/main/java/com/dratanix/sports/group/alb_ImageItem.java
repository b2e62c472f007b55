/*
 * One album image: id, thumbnail and full paths, selection flag.
 */
package com.dratanix.sports.group;

import java.io.Serializable;

public class alb_ImageItem implements Serializable{

   public String imageId; 
   public String thumbnailPath; 
   public String imagePath; 
   public boolean isSelected = false; 

}
