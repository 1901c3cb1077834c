/*
 * Wraps one SQLite database holding a product catalog table and a wish list table, and hands back
 * cursors for catalog browsing, search and wish list use. A nested open helper creates the catalog
 * table on first use and drops and rebuilds it when the version rises; in this class the wish list
 * table is made only by CreateWishList. Callers must call open before any query or insert, since
 * the db handle is set only there, and close releases it. Each returned cursor is left for the
 * caller to close.
 */
package aria.android.beta;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBAdapter  {
	private static final String TAG = "DBAdapter";
	
	private static final String DATABASE_NAME = "db1";
	private static final String DATABASE_TABLE = "tb1";
	private static final int DATABASE_VERSION = 2;
	/**
	 * Catalog schema in which every column is text, including price and the d4t flag. That is why
	 * sorting casts price and filters compare d4t to the string '1'. if not exists makes running
	 * it again harmless.
	 */
	private static final String DATABASE_CREATE = "create table if not exists tb1 (_id integer primary key autoincrement,name text not null,price text not null,category text not null,brand text not null,quickcode text not null,imagelink text not null,producttype text not null,stock text not null,summary text not null, priceexvat text not null, d4t text not null)";
	
	public static final String keyId = "_id";
	public static final String keyName = "name";
	public static final String keyPrice = "price";
	public static final String keyCategory = "category";
	public static final String keyBrand = "brand";
	public static final String keyQuickCode = "quickcode";
	public static final String keyImageLink = "imagelink";
	public static final String keyProductType = "producttype";
	public static final String keyStock = "stock";
	public static final String keySummary = "summary";
	public static final String keyPriceExVat = "priceexvat";
	public static final String keyD4T = "d4t";
    /**
     * Set to true by search when the text has more than four words.
     */
    public Boolean isMaxed = false;

	private final Context context;
	
	private DatabaseHelper DBHelper;
	/**
	 * Null until open runs; every query method uses it directly.
	 */
	private SQLiteDatabase db;
	
	public DBAdapter(Context ctx){
		
			this.context = ctx;
		    DBHelper = new DatabaseHelper(context);
	
		
	}
	
	/**
	 * Opens db1 at version 2; Android calls onCreate when the file is first made and onUpgrade
	 * when the stored version is lower.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
       
			
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		 
     
		   
	    }
		

		@Override
		public void onCreate(SQLiteDatabase db) {
			
			
			db.execSQL(DATABASE_CREATE);
			Log.d("DB created aiight", "Successful");
			
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion,
							  int newVersion) {
			Log.w(TAG, "Upgrading database from version " + oldVersion 
					+ " to "
					+ newVersion + ", which will destroy all old data");
			// Upgrading discards every catalog row; wishtbl is left as it is.
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
			db.execSQL(DATABASE_CREATE);
			// The table already exists after the line above, so because of if not exists the
			// create in onCreate does nothing and only its log line runs.
			onCreate(db);
		}
		
	}    
		//---opens the database---
		public DBAdapter open() throws SQLException 
		{
			// getWritableDatabase creates or upgrades the file when needed; returning this lets
			// calls be chained.
			db = DBHelper.getWritableDatabase();
			return this;
		}

		//---closes the database---    
		public void close() 
		{
			// Closing the helper closes the handle from open, so a later query needs open again.
			DBHelper.close();
		}
	/**
	 * Returns the new row id, or -1 when the insert fails. The schema has no unique constraint, so
	 * the same quick code can be inserted twice.
	 */
	public long insertProduct(String name, String price,
			String category, String brand, String quickcode, String imagelink, String producttype, String stock, String summary, String pricexVat, String d4t)
	{
		ContentValues initialValues = new ContentValues();
		initialValues.put(keyBrand,brand);
		initialValues.put(keyQuickCode, quickcode);
		initialValues.put(keyCategory, category);
		initialValues.put(keyImageLink, imagelink);
		initialValues.put(keyProductType, producttype);
		initialValues.put(keyStock,stock);
		initialValues.put(keySummary,summary);
		initialValues.put(keyName, name);
		initialValues.put(keyPrice, price);
		initialValues.put(keyPriceExVat, pricexVat);
		initialValues.put(keyD4T, d4t);
		Log.d("Inserted product: ", name+ " " + price + " " + category + brand + " " + quickcode + " " +imagelink + " " + producttype + " " + stock + " " + summary);
		return db.insert(DATABASE_TABLE, null, initialValues);


	}

	//---retrieves the distinct brands of a product type---
	public Cursor getAllBrandsOFType(String type)
	{
		// The type is bound as a parameter, so it is matched literally; distinct lists each brand
		// once.
		String sql = "select distinct brand from "+ DATABASE_TABLE +
				" where producttype=?";

		Cursor c = db.rawQuery(sql, new String[] { String.valueOf(type) });
		return c;

	}
    public Cursor getAlld4tdistinctprodtypes(){

        // Product types that have at least one d4t row, each listed once.
        String sql = "select distinct producttype from "+ DATABASE_TABLE +
                " where d4t='1'";

        Cursor c = db.rawQuery(sql, null);
        return c;

    }
    public Cursor getAllD4t(){

        String sql = "select * from "+ DATABASE_TABLE +
                " where d4t = '1'";

        Cursor c = db.rawQuery(sql, null);
        return c;

    }
    public Cursor getAllD4tOfType(String type){

        String sql = "select * from "+ DATABASE_TABLE +
                " where d4t = '1'" +" and productType = ?";
        Cursor c = db.rawQuery(sql, new String[] { String.valueOf(type) });
        return c;

    }
	/**
	 * Ten d4t rows in random order, which can differ on each call; fewer come back when fewer
	 * exist.
	 */
	public Cursor getMoreD4T(){

		String sql = "select * from "+ DATABASE_TABLE +
				" where d4t = '1'"+ " order by random() limit 10";
		Cursor c = db.rawQuery(sql, null);
		return c;

	}
  
    
	/**
	 * With noBrandSelected true, keyWord is ignored and ten random rows of ProductType come back.
	 * Otherwise ProductType is ignored and ten random rows whose name contains keyWord come back.
	 * Null is returned only when the first query throws.
	 */
	public Cursor getLike(String keyWord,Boolean noBrandSelected, String ProductType)
	{
		if(noBrandSelected){
			String sql = "SELECT * FROM "+ DATABASE_TABLE + " WHERE producttype=?" +" order by random() LIMIT 10";
			 try{
            Cursor c =  db.rawQuery(sql, new String[] { String.valueOf(ProductType) });

	                        return c;
			
			 }
			 
			 
			 catch(Exception e)
			 {
				 e.printStackTrace(); 
			 }
		}
		else{
			
		String sql = "SELECT * FROM "+ DATABASE_TABLE + " WHERE name" + " LIKE ?" + " order by random() LIMIT 10 ";

		// Wrapping in % matches the word anywhere in the name. SQLite LIKE ignores case for ASCII
		// letters, so drill matches Drill.
		Cursor c =  db.rawQuery(sql, new String[] { "%" + keyWord + "%" });


	 
		return c;
		}
		return null;
	}	
	
	public Cursor getAllFilteredOnBrand(String type, String brand)
	{
		String sql = "select * from "+ DATABASE_TABLE + 
		" where producttype=?" +
				" and brand=?";
		
	    Cursor c =  db.rawQuery(sql, new String[] { String.valueOf(type), String.valueOf(brand) });
		return c;
		
	}
	/**
	 * order is appended after ORDER BY as it stands, so it must be a direction such as ASC or
	 * DESC. The cast sorts prices as numbers: with 9.99 and 10.00, ASC gives 9.99 first, while
	 * plain text order would put 10.00 first.
	 */
	public Cursor getAllFilteredOnBrandAndTypeOrdered(String type, String brand, String order, Boolean noBrandSelected)
	{
		if(noBrandSelected){
			String sql = "SELECT * FROM "+ DATABASE_TABLE +" WHERE producttype=?" + " ORDER BY cast(price as numeric) "+order;

		    Cursor c =  db.rawQuery(sql, new String[] { String.valueOf(type) });
			return c;
			

		}else{
		String sql = "SELECT * FROM "+ DATABASE_TABLE +" WHERE producttype=?"+" and brand=?" + " ORDER BY cast(price as numeric) "+order;

	    Cursor c =  db.rawQuery(sql, new String[] { String.valueOf(type), String.valueOf(brand) });
		return c;
		


		
	}
		
	}
	/**
	 * Returns the priceexvat of every catalog row with this quick code, possibly none. SQLite
	 * column names ignore case, so quickCode matches quickcode.
	 */
	public Cursor getPriceExVat(String quickcode){
		
		String sql = "SELECT priceexvat FROM "+DATABASE_TABLE +" WHERE " +
                        "quickCode" +
                        "=?";

	    Cursor c =  db.rawQuery(sql, new String[] { String.valueOf(quickcode) });
		return c;
		
	}

	/**
	 * Id, name and price of every catalog row, unfiltered and in no set order.
	 */
	public Cursor getAllTitles() 
	{
		return db.query(DATABASE_TABLE, new String[] {
				keyId, 
				keyName, 
				keyPrice,
				}, 
				null, 
				null, 
				null, 
				null, 
				null);
	}
	
	//---retrieves all products of a product type---
	public Cursor getAllType(String selectedProductType) throws SQLException 
	{
		// distinct drops rows identical in all selected columns; since _id is among them, each
		// matching row stays.
		Cursor mCursor =
				db.query(true, DATABASE_TABLE, new String[] {
						keyId, 
						keyName, 
						keyPrice,
						keyCategory,
						keyBrand,
						keyQuickCode,
						keyImageLink,
						keyProductType,
						keyStock,
						keySummary,
                        keyD4T
                }, 
				keyProductType + "=?", 
				new String[] { String.valueOf(selectedProductType) },
                null, 
                null, 
                null, 
                null);
		// The cursor is handed back already on its first row, so callers can read it without
		// moveToFirst; with no match it sits past the end instead.
		if (mCursor != null) {
            mCursor.moveToFirst();
        }
		return mCursor;	
	}
	
	//---updates the quantity of a wish list row---
	public boolean updateQuantity(long rowId, String quantity) 
	{
		// Works on wishtbl, not the catalog; returns true when a row with that id was changed.
		ContentValues args = new ContentValues();
		args.put("quantity", quantity);
		return db.update("wishtbl", args, 
				keyId + "=" + rowId, null) > 0;
	}
	
	public boolean dropTable () {
	    String sql = "drop table if exists " + DATABASE_TABLE;
	    // Any error is swallowed and reported as false.
	    try {
            db.execSQL(sql);
            Log.d("Table was dropped", "successfully");
            return true;
        }catch(Exception e){
	    }
	    return false;
    }
	
	public boolean createTable () {
	    // Recreates the catalog table after dropTable; if not exists makes this a no-op when the
	    // table is already there.
	    String sql = DATABASE_CREATE;
	    db.execSQL(sql);
	    return true;
	}

	public Cursor search(String searchText){
      
      // Splits on single spaces. red  drill with two spaces gives three words, the middle one
      // empty, and its pattern %% matches every name. Text made only of spaces gives no words, and
      // the method returns null.
      String[] words = searchText.split(" ");
            
      for(String word:words){
        Log.d("word", word);
      }
      Log.d("words,", String.valueOf(words.length));
      Cursor c = null;
      // One word matches the name or the quick code. Two to four words must all appear in the
      // name, in any order, and quick codes are not searched. Each case stops at 300 rows.
      if(words.length == 1){
       String sql = "SELECT * FROM "+ DATABASE_TABLE +" WHERE name LIKE ?" +
                 " or quickcode"+" LIKE ?" + " LIMIT 300";
       
        c =  db.rawQuery(sql, new String[] { "%" + searchText + "%", "%" + searchText + "%" });
        
         return c;
       
      }else if(words.length == 2){
       
       
       String sql = "SELECT * FROM "+ DATABASE_TABLE +" WHERE name LIKE ?"+" and name" +
                " LIKE ?"+" LIMIT 300";
             
        // Example: red drill binds %red% and %drill%, so Drill Red Cordless matches too.
        c =  db.rawQuery(sql, new String[] { "%" + words[0] + "%", "%" + words[1] + "%" });
         return c;
       

      } else if(words.length == 3){
       

       String sql = "SELECT * FROM "+ DATABASE_TABLE +" WHERE name LIKE ?"+" and name" +
                " LIKE ?"+" and name LIKE ?"+" LIMIT 300";
             
        c =  db.rawQuery(sql, new String[] { "%" + words[0] + "%", "%" + words[1] + "%", "%" + words[2] + "%" });
         return c;
              
      }  else if(words.length == 4){
       

       String sql = "SELECT * FROM "+ DATABASE_TABLE +" WHERE name LIKE ?"+" and name" +
                " LIKE ?"+" and name LIKE ?"+
                " and name LIKE ?"+" LIMIT 300";
             
        c =  db.rawQuery(sql, new String[] { "%" + words[0] + "%", "%" + words[1] + "%", "%" + words[2] + "%", "%" + words[3] + "%" });
         return c; 
      } else if(words.length>4){
        	// More than four words returns null with isMaxed set to true.
        	isMaxed = true;
        	return null;
        }
      return null;
      
    }
	
	
	/**
	 * Makes wishtbl when it is not there, and must run before the wish list is written or read.
	 * Always returns true; a failing statement throws instead.
	 */
	public Boolean CreateWishList(){
		
		 String SQLcreatequery = "create table if not exists wishtbl("+
				  "_id integer primary key autoincrement,"
				  + "name text not null,price text" +
				  " not null,quickcode text" +
                  " not null,quantity string" +
		          " not null,url text not null)";
		  
		    db.execSQL(SQLcreatequery);
		    Log.d("Wish List Table created", SQLcreatequery);
		    return true;
	}
	
		public boolean dropWishList () {
	    String sql = "drop table if exists "+ "wishtbl";
	    try {
            db.execSQL(sql);
            Log.d("Table was dropped", "successfully");
            return true;
        }catch(Exception e){
	    }
	    return false;
    }
	public long insertIntoWishList(String name, String price, String quickcode, String quantity, String url)
	{
		// keyName, keyPrice and keyQuickCode reuse catalog column names that wishtbl shares, while
		// quantity and url exist only in wishtbl. Returns the row id or -1.
		ContentValues initialValues = new ContentValues();
		initialValues.put(keyName, name);
		initialValues.put(keyPrice, price);
		initialValues.put(keyQuickCode, quickcode);
		initialValues.put("quantity", quantity);
		initialValues.put("url", url);
		Log.d("Inserted product: ", name+ "  " + price + "  " + quickcode + " "+ quantity + "  " + url);
		return db.insert("wishtbl", null, initialValues);
	}
	public Cursor getWishList() {
		
	 // Selects all columns in table order, so callers index them from _id at 0 to url at 5.
	 String sql = "SELECT * FROM "+ "wishtbl";

    Cursor c =  db.rawQuery(sql, null);
	return c;


		
	}
	
	public void deleteRowFromWishlist(int rowID) {
		
		 // Deletes the wish list row with this id; an unknown id deletes nothing.
		 String sql = "delete from "+ "wishtbl"+ " where _id = " + rowID;

         db.execSQL(sql);
		
	}

}
