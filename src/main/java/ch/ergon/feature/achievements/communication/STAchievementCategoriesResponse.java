/*
 * Parses a JSON array of achievement categories into a flat list of STAchievementCategory rows
 * with name, title and icon link, matching the Responce class field for field but with its own row
 * type. Each category is followed directly by its subCategories, so a child is linked to its
 * parent only by list position. Absent fields become empty strings, and only wrongly typed array
 * elements abort the parse. parse builds the response and stores the list through
 * setAchievementCategories for getAchievementCategories to return.
 */
package ch.ergon.feature.achievements.communication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class STAchievementCategoriesResponse {
    
    private List<STAchievementCategory> achievementCategories;
    
    public static final String KEY_CATEGORY_NAME = "name";
    public static final String KEY_CATEGORY_TITLE = "title";
    public static final String KEY_CATEGORY_ICON = "icon";
    public static final String KEY_CATEGORY_ICON_HREF = "href";
    public static final String KEY_CATEGORY_SUBCATEGORIES = "subCategories";
    
    /**
     * Example: [{name x, subCategories [y]}, {name z, icon {href h}}] gives rows x, y, z, and only
     * z has a non-empty href. Throws JSONException when an array element is not an object or
     * subCategories is not an array.
     */
    public static STAchievementCategoriesResponse parse(JSONArray responseData) throws JSONException {
        
        STAchievementCategoriesResponse achievementCategoriesRespone = new STAchievementCategoriesResponse();
        
        List<STAchievementCategory> achievementCategoriesTmp = new ArrayList<STAchievementCategory>();
        
        for (int categoryListIndex = 0; categoryListIndex < responseData.length(); categoryListIndex++) {
            // The three fields are declared again on every pass, so each category starts from
            // empty strings and no value carries over from the previous one.
            String name = "";
            
            String title = "";
            
            String icon_href = "";
            
            JSONObject currentCategory = responseData.getJSONObject(categoryListIndex);
            
            try{
                // If the key is missing, the caught exception leaves the name empty; non-string
                // values are turned into text by getString.
                name = currentCategory.getString(KEY_CATEGORY_NAME);
            }catch(Exception e){
                
            }
            
            try {
                title = currentCategory.getString(KEY_CATEGORY_TITLE);
            }catch(Exception e){
                
            }
            
            try{
                // Throws instead of returning null when icon is missing or not an object; the
                // catch resets the href to empty.
                JSONObject iconObj = currentCategory.getJSONObject(KEY_CATEGORY_ICON);
                if(iconObj!=null){
                    icon_href = iconObj.getString(KEY_CATEGORY_ICON_HREF);
                }
            }catch(Exception e){
                e.printStackTrace();
                icon_href = "";
            }
            
            achievementCategoriesTmp.add(new STAchievementCategory(name, title, icon_href));
            
            // Subcategories are optional. A present key whose value is not an array makes
            // getJSONArray throw, which ends the whole parse.
            if(currentCategory.has(KEY_CATEGORY_SUBCATEGORIES)){
                JSONArray subCategories = currentCategory.getJSONArray(KEY_CATEGORY_SUBCATEGORIES);
                if(subCategories!=null){
                    // Children are appended directly after their parent, one level deep; deeper
                    // subCategories are not read.
                    for(int subCatItr = 0; subCatItr < subCategories.length(); subCatItr++) {
                        
                        JSONObject subCategoryObject = subCategories.getJSONObject(subCatItr);
                        
                        if(subCategoryObject!=null){
                            String subCategoryName = "";
                            try{
                                subCategoryName = subCategoryObject.getString(KEY_CATEGORY_NAME);
                            }catch(Exception e){
                                
                            }
                            
                            String subCategoryTitle = "";
                            try {
                                subCategoryTitle = subCategoryObject.getString(KEY_CATEGORY_TITLE);
                            }catch(Exception e){
                                
                            }
                            
                            String icon_subcategory_href = "";
                            try{
                                // Same fallback as for the parent's icon: a missing or malformed
                                // icon gives an empty href and a printed stack trace.
                                JSONObject iconObj = subCategoryObject.getJSONObject(KEY_CATEGORY_ICON);
                                if(iconObj!=null){
                                    icon_subcategory_href = iconObj.getString(KEY_CATEGORY_ICON_HREF);
                                }
                            }catch(Exception e){
                                e.printStackTrace();
                                icon_subcategory_href = "";
                            }
                            
                            achievementCategoriesTmp.add(new STAchievementCategory(subCategoryName, subCategoryTitle, icon_subcategory_href));
                        }
                    }
                }
            }
        }
        // Stored once the whole array has been walked; an exception before this line means no
        // response object reaches the caller.
        achievementCategoriesRespone.setAchievementCategories(achievementCategoriesTmp);
        
        return achievementCategoriesRespone;
    }
    
    public List<STAchievementCategory> getAchievementCategories() {
        return achievementCategories;
    }
    
    public void setAchievementCategories(final List<STAchievementCategory> achievementCategories) {
        this.achievementCategories = achievementCategories;
    }
    
    /**
     * Row type used only by this response class and its callback; parse never passes null for any
     * of its fields.
     */
    public static class STAchievementCategory{
        private String name;
        private String title;
        private String icon_href;
        
        public STAchievementCategory(final String name, final String title, final String icon_href){
            this.name = name;
            this.title = title;
            this.icon_href = icon_href;
        }
        
        public String getName() {
            return name;
        }
        public void setName(String name) {
            this.name = name;
        }
        public String getTitle() {
            return title;
        }
        public void setTitle(String title) {
            this.title = title;
        }
        public String getIcon_href() {
            return icon_href;
        }
        public void setIcon_href(String icon_href) {
            this.icon_href = icon_href;
        }
    }
    
}
