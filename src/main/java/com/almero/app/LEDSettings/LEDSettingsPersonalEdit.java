/*
 * Lets the user manage the contacts, and at most one contact group, assigned to one LED color; the
 * color key comes from the fragment argument "color". initList reads this color's rows from the
 * ledpersonalprovider content provider, resolves each stored URI to a display name through the
 * contacts provider, and fills a list with persons first and the group last. Adding goes through a
 * contacts or group picker whose result reaches onActivityResult. There addDataCheck sorts each
 * picked URI into insertName, existName or changeName, which then drive direct inserts or a
 * confirmation popup that also moves entries from other colors. The stored "LEDLighting_OnOff"
 * value decides whether adding is offered and whether rows are enabled, and an observer on that
 * value rebuilds the list when it changes.
 */
package com.almero.app.LEDSettings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.almero.app.SkySettingFramework.Ut;
import com.almero.providers.skysettings.LEDPersonal;

import java.util.ArrayList;
import java.util.Locale;

public class LEDSettingsPersonalEdit extends Fragment {
	private static final String TAG = "#LEDSettings# ";

	/**
	 * Request codes for the person and group pickers, matched again in onActivityResult.
	 */
	private static final int SELECT_CONTACTS = 0;	
	private static final int SELECT_GROUP = 1;	
	/**
	 * Same value as Activity.RESULT_OK, the code a picker returns when the user confirmed a
	 * choice.
	 */
	private static final int RESULT_OK = -1;
	/**
	 * Most persons one color may hold; the person picker is told how many of these are still free.
	 */
	private static final int SELECT_CONTACTS_MAX = 20;		
	private static final int LED_SETTINGS_PERSON_ADD = 1;
	
	/**
	 * Result codes returned by addDataCheck, insertData and updateData; the callers in this class
	 * do not read them.
	 */
	public static final int INSERT_RESULT_FAIL = -1;
	public static final int INSERT_RESULT_EXIST_PERSON = 1;
	public static final int INSERT_RESULT_EXIST_GROUP = 2;
	public static final int INSERT_RESULT_CHANGE_COLOR_PERSON = 3;
	public static final int INSERT_RESULT_CHANGE_COLOR_GROUP = 4;
	public static final int INSERT_RESULT_OK = 5;	
	public static final int UPDATE_RESULT_OK = 6;
	
	private LEDPersonListAdapater mArrayAdapter;
	private ListView mListView;
	/**
	 * Non-null only between onResume and onPause, so that at most one observer is registered at a
	 * time.
	 */
	private LedOnoffObserver mLedOnoffObserver = null;

	private Dialog addPopup;
	private Dialog existPopup;

	/**
	 * Created in onCreate and read through getValue("LEDLighting_OnOff", "1") whenever the on/off
	 * state is needed.
	 */
	private Oracle_LEDSettings oracle;
	/**
	 * English color key such as "Red"; it is stored as _COLOR and mapped to a display string by
	 * getColorString.
	 */
	private String mColor;
	/**
	 * These three lists hold picked URI strings, not display names, and are cleared at the start
	 * of each confirmed picker result.
	 */
	private ArrayList<String> insertName;
	private ArrayList<String> existName;
	private ArrayList<String> changeName;	
	/**
	 * URIs in the same order as the adapter's rows, so a row position doubles as an index here for
	 * deletion.
	 */
	private ArrayList<String> uriContact;
	/**
	 * Set by changePersonPopup; tells the popup's OK button whether the moved entries are stored
	 * with type "group" or "person".
	 */
	private boolean mGroupChanged = false; // false --> person 				
	private Context mContext;
	private View mRootView;

	@Override
    public void onCreate( Bundle icicle ) {
    	super.onCreate( icicle );
    	
		// Get system values
		oracle = new Oracle_LEDSettings(getActivity());
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
    	// Resources, layouts and the inflater come from this context, while content resolvers and
    	// dialogs use getActivity().
    	mContext = Ut.getPackageContext(this.getActivity(), "com.almero.app.LEDSettings");
    	mRootView = ( ( LayoutInflater )mContext.
    				getSystemService( Context.LAYOUT_INFLATER_SERVICE ) ).inflate( R.layout.led_person_list, null );

    	setHasOptionsMenu(true);
    	
    	// The lists are created here, before onResume first calls initList, which needs
    	// uriContact.
    	uriContact = new ArrayList<String>();
    	insertName = new ArrayList<String>();
    	existName = new ArrayList<String>();
    	changeName = new ArrayList<String>();

    	// Must run before anything that reads mColor, because it is the step that loads the color
    	// from the arguments.
    	setTitle();			// Set Activity Title 	
    	
        return mRootView;
    }
    
    private void setTitle() {
    	Bundle bundle = getArguments();
    	// The arguments must carry "color"; without it mColor stays null and the equals calls in
    	// getColorString throw a NullPointerException.
    	mColor = bundle != null ? bundle.getString( "color" ) : null;    	
       	Ut.log( TAG + "setTitle() : mColor = " + mColor );
       	
       	getActivity().setTitle( getColorString() );
    }
    
    private String getColorString() {
    	// Maps the English key to its localized string, for example "Cyan" to personal_color_cyan;
    	// any unlisted key yields the plain text "Red".
    	String color = mColor.equals( "Red" ) ? mContext.getString( R.string.personal_color_red ) : 
    					mColor.equals( "Yellow" ) ? mContext.getString( R.string.personal_color_yellow ) : 
    					mColor.equals( "Green" ) ? mContext.getString( R.string.personal_color_green ) : 
    					mColor.equals( "Cyan" ) ? mContext.getString( R.string.personal_color_cyan ) : 
    					mColor.equals( "Blue" ) ? mContext.getString( R.string.personal_color_blue ) : 
    					mColor.equals( "Magenta" ) ? mContext.getString( R.string.personal_color_magenta ) : "Red";    	

    	return color;
    }
    
	@Override
	public void onResume() {
		super.onResume(); 
       	Ut.log( TAG + "onResume()" );
       	
		// onPause unregisters the observer and clears this field, so each resume registers exactly
		// one new observer.
		if( mLedOnoffObserver == null ) {
			mLedOnoffObserver = new LedOnoffObserver();
			// notifyForDescendants is false, so only changes to this exact on/off URI call
			// onChange.
			getActivity().getContentResolver().registerContentObserver(
					Uri.withAppendedPath( Oracle_LEDSettings.CONTENT_URI, "LEDLighting_OnOff" ), 
					false, mLedOnoffObserver );
		}
		
		// Reloading on every resume also picks up rows written directly in onActivityResult and
		// prunes contacts deleted elsewhere.
		initList();
	}	
	
	@Override
	public void onPause() {
		super.onPause();
    	
		// LED Individual On/Off observer
		getActivity().getContentResolver().unregisterContentObserver( mLedOnoffObserver );
		mLedOnoffObserver = null;
		
		// Open dialogs are dismissed and dropped on pause; a new one is built the next time it is
		// needed.
		if ( addPopup != null && addPopup.isShowing() ) {			
			addPopup.dismiss();			
			addPopup = null;
		}
		
		if ( existPopup != null && existPopup.isShowing() ) {			
			existPopup.dismiss();			
			existPopup = null;
		}
	}		
	
    @Override
    public void onCreateOptionsMenu( Menu menu, MenuInflater inflater ) {
        super.onPrepareOptionsMenu( menu );

        // Adds the always-visible add button whose id is handled in onOptionsItemSelected.
        menu.add( 0, LED_SETTINGS_PERSON_ADD, 0, mContext.getResources().getString( R.string.person_add ) )
	        .setIcon( mContext.getResources().getDrawable( R.drawable.actionbar_icon_add_w ) )
	        .setShowAsAction( MenuItem.SHOW_AS_ACTION_ALWAYS );
    }    
    
    @Override
    public boolean onOptionsItemSelected( MenuItem item ) {
    	switch( item.getItemId() ) {
    		// The home item is consumed without any action.
    		case android.R.id.home:
                return true;
            
    		case LED_SETTINGS_PERSON_ADD:             
    	    	// Missing values default to "1", which counts as on; when lighting is off no
    	    	// dialog opens, and both cases continue into the default branch.
    	    	boolean isOn = convertValue( oracle.getValue( "LEDLighting_OnOff", "1" ) );
    	       	if (isOn) 
    	       		showDialog();
    	       	// falls through to the default handling
    	        
            default:            	
            	return super.onOptionsItemSelected( item );
        }
    }
    
    // add person popup
    private void showDialog() {
    	// The two list entries are passed as index 0 or 1 to gotoContacts, which treats 0 as
    	// person and 1 as group.
    	addPopup = new AlertDialog.Builder( getActivity() )
			.setTitle( mContext.getResources().getString( R.string.popup_add_title ) )
			.setItems( mContext.getResources().getStringArray( R.array.popup_add_list ), new DialogInterface.OnClickListener() {
				public void onClick( DialogInterface dialog, int which ) {
					gotoContacts( which );
				}
			} )
	        .setPositiveButton( android.R.string.cancel, null )
			.create();  
    	
    	ContentResolver cr = getActivity().getContentResolver();
       	// With more than SELECT_CONTACTS_MAX persons already stored for this color, the dialog
       	// view with id 0 is disabled before showing.
       	if ( LEDPersonal.getCountData( cr, mColor, "person" ) > SELECT_CONTACTS_MAX ) {
       		addPopup.findViewById( 0 ).setEnabled( false );
       	}
       	
    	addPopup.show();     	
    }
    
    // Select Person or Group
    void gotoContacts( int which ) {
    	// Person branch: with 15 persons stored the picker gets maxCount 5, and at exactly 20 only
    	// the "full" toast is shown.
    	if ( which == 0 ) {    		
        	ContentResolver cr = getActivity().getContentResolver();    		          	
        	int count = LEDPersonal.getCountData( cr, mColor, "person" );
        	if ( count == SELECT_CONTACTS_MAX ) {
           		Toast.makeText( getActivity(), mContext.getString( R.string.toast_full ), Toast.LENGTH_SHORT ).show();
        	} else {
        	   	Intent intent = new Intent( Intent.ACTION_PICK );
        	   	// The category, the type and the "multicheck" and "maxCount" extras are passed to
        	   	// whichever activity answers this pick request.
        	   	intent.addCategory( "almero.intent.category.CONTACTS" );
        	   	intent.setType( "vnd.android.cursor.dir/contact" );
        	   	intent.putExtra( "multicheck", true );
        	   	intent.putExtra( "maxCount", SELECT_CONTACTS_MAX - count ); 	   	
        	   	startActivityForResult( intent, SELECT_CONTACTS );
    		}    		         
       	} else if ( which == 1 ) { 
        	ContentResolver cr = getActivity().getContentResolver();    		          	
        	int count = LEDPersonal.getCountData( cr, mColor, "group" );
        	// A color holds at most one group, so a stored group blocks picking another.
        	if ( count == 1 ) {
        		Toast.makeText( getActivity(), mContext.getString( R.string.toast_full ), Toast.LENGTH_SHORT ).show();
        	} else {
        	   	Intent intent = new Intent( Intent.ACTION_PICK );
        	   	intent.addCategory( "almero.intent.category.CONTACTS" );
        	   	intent.setType(  "vnd.android.cursor.dir/group" );
        	   	startActivityForResult( intent, SELECT_GROUP );
        	}
       	}        	
    }        
    
    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data ) {
   		// Results other than RESULT_OK, such as a cancelled picker, change nothing, and the three
   		// lists keep their earlier contents.
   		if ( resultCode == RESULT_OK ) {
   			// clear array
   			insertName.clear();
   			existName.clear();
   			changeName.clear();   			
        		
   			String noti;
   			switch ( requestCode ) {
   				case SELECT_CONTACTS:   
   					// Picked contact ids become lookup URIs, the same form getContactName later
   					// queries when rebuilding the list.
   					ArrayList<Integer> values = data.getIntegerArrayListExtra( "pickedItems" );
   					for ( int i = 0; i < values.size(); i++ ) {
   					    int contactId = values.get( i );
   					    Uri contactUri = ContentUris.withAppendedId( ContactsContract.Contacts.CONTENT_URI, contactId );
   					    Uri lookupUri = ContactsContract.Contacts.getLookupUri( getActivity().getContentResolver(), contactUri );
   						
   					    addDataCheck( lookupUri.toString(), mColor, "person" );
   					}
   					    
    				// no color change needed, insert the new persons
			    	if ( changeName.size() == 0 ) {
    			    	for ( int i = 0; i < insertName.size(); i++ ) {
    			    		insertData( insertName.get( i ), mColor, "person" );
    			    	}
    			    		
    			    	// For example, 3 picked with 1 already in this color inserts 2 and shows
    			    	// toast_add with 2; with nothing new at all, toast_exist is shown.
    			    	if ( insertName.size() == 0 && existName.size() > 0 ) {
    			    		// All exist.
    			    		Toast.makeText( getActivity(), mContext.getResources().getString( R.string.toast_exist ), Toast.LENGTH_SHORT ).show();
    	    			} else {
    	    	   			noti = String.format( mContext.getResources().getString( R.string.toast_add ), insertName.size() );   			    			
    	    		   		Toast.makeText( getActivity(), noti, Toast.LENGTH_SHORT ).show();
    	    			} 
    				} else {
    					changePersonPopup( "person" );
    				}
   					
   					break;
   					
   				case SELECT_GROUP:
   					Uri groupUri = data.getData();

	        		// A stored group of another color lands in changeName, which decides between
	        		// asking and inserting.
	        		addDataCheck( groupUri.toString(), mColor, "group" );
	        		
	    	   		// group already set to another color: ask, otherwise insert it
	    			if ( changeName.size() > 0 ) {
	    				changePersonPopup( "group" );
	    			} else {
	    				insertData( groupUri.toString(), mColor, "group" );	    	
	   	    			noti = mContext.getString( R.string.toast_add_1 );   			    			
	   		    		Toast.makeText( getActivity(), noti, Toast.LENGTH_SHORT ).show();
	   		    		Ut.log( TAG + "onActivityResult(group) : insert OK" );
	    			}
	    			
	    			break;
  
   				default:
   					Ut.log( TAG + "onActivityResult(XXX)" );
   					break;
   			}
    	}    	
	}

    // add check
    private int addDataCheck( String uri, String color, String isGroup ) {
        // Looks up the URI across all colors; only the first matching row is examined.
        ContentResolver cr = getActivity().getContentResolver();
        String[] proj = { "_COLOR", 
        				"_GROUP", 
        				"_URI" };
        String where = "_URI= ?";
        String[] whereArgs = { uri };
        Cursor c = null;
        
        int result = INSERT_RESULT_FAIL;
        String existUri, existColor, existGroup;
    	try {
            c = cr.query( Uri.parse( "content://ledpersonalprovider" ), proj, where, whereArgs, null );
            // A URI not stored for any color is new and goes to insertName.
            if ( c.getCount() == 0 ) {
            	insertName.add( uri );
            	result = INSERT_RESULT_OK;
            	Ut.log( TAG + "addDataCheck() : insert Person" );
            } else {
            	c.moveToFirst();
            	existUri = c.getString( c.getColumnIndexOrThrow( "_URI" ) );
            	existGroup = c.getString( c.getColumnIndexOrThrow( "_GROUP" ) );
            	existColor = c.getString( c.getColumnIndexOrThrow( "_COLOR" ) );
            	Ut.log( TAG + "addDataCheck() : group/existColor = " + existGroup + "/" + existColor );

            	// exist name
            	if ( existColor.equals( color ) &&
            		existGroup.equals( isGroup ) && 
            		existUri.equals( uri ) ) {
            		existName.add( uri );
                	result = INSERT_RESULT_EXIST_PERSON;            		
                	Ut.log( TAG + "addDataCheck() : exist Person" );

            		//change color
            	} else if ( existGroup.equals( isGroup ) && 
		        		existUri.equals( uri ) ) {
            		changeName.add( uri );
        			result = INSERT_RESULT_CHANGE_COLOR_PERSON;            		
                	Ut.log( TAG + "addDataCheck() : change Person" );
            	}
            }

        } catch ( Exception e ) {
        	if(c != null)
        		c.close();
            e.printStackTrace();
        }
    	if(c != null)
    		c.close();
        return result;
    } 
    
    // popup to confirm moving entries from another color
    private void changePersonPopup( String isGroup ) {
    	// The message is the comma-joined names followed by popup_exist_format_2 filled with this
    	// color's name.
    	StringBuffer nameList = new StringBuffer();

    	for ( int i = 0; i < changeName.size(); i++ ) {
    		if ( i != 0 )
    			nameList.append( "," );
    		
    		// For persons each name comes from the contacts provider; for a group, changeName
    		// holds the single picked group.
    		if ( isGroup.equals( "person" ) ) {
           		StringBuffer tempName = new StringBuffer();
    			tempName.append( getContactName( Uri.parse( changeName.get( i ) ) ) );
    			
        		// Long contact names are cut to six characters plus "...", so "Alexandra" shows as
        		// "Alexan...".
        		if (tempName.length() > 6) { 
            		tempName.setLength(6); 
            		tempName.append( "..." );        	
        		} 
        		nameList.append(tempName);
    			
        		mGroupChanged = false;
    		} else {
	    		nameList.append( getGroupName( Uri.parse( changeName.get( i ) ) ) );
        		mGroupChanged = true;
    		}
			
		}	    	
    	
    	String noti = String.format( mContext.getResources().getString( R.string.popup_exist_format_2 ), getColorString() );
    	nameList.append( noti );
    	Ut.log( TAG + "existPersonPopup(contact) : noti = " + nameList );
    	    	
    	existPopup = new AlertDialog.Builder( getActivity() )  
    		.setTitle( mContext.getString( R.string.popup_exist_title ) )
    		.setMessage( nameList )
    		.setPositiveButton( android.R.string.ok, new DialogInterface.OnClickListener() {
			     public void onClick( DialogInterface  arg0, int arg1 ) {
			    	 // insert first
		    	   	 for( int i = 0; i < insertName.size(); i++ ) {
		    	   		 insertData( insertName.get( i ), mColor, "person" );
		    	   	 }

		    	   	 for( int i = 0; i < changeName.size(); i++ ) {
		    	   		 if (mGroupChanged) 
		    	   			 updateData( changeName.get( i ), mColor, "group" );
		    	   		 else
		    	   			 updateData( changeName.get( i ), mColor, "person" );		    			 
		    	   	 }		    	   	 
		    	   		 
		    	   	 String noti; 
	    	   		 // When everything was a move, a group shows toast_changed and persons show
	    	   		 // their count; otherwise toast_add gets the sum, e.g. 2 new plus 1 moved
	    	   		 // gives 3.
	    	   		 if ( insertName.size() == 0 && changeName.size() > 0 ) {
			    		// All changed.
	    	   		 	if ( mGroupChanged ) {
	    	   		 		Toast.makeText( getActivity(), mContext.getString( R.string.toast_changed ), Toast.LENGTH_SHORT ).show();
	    	   		 	} else {
	    	   		 		noti = String.format( mContext.getResources().getString( R.string.popup_exist_format ), changeName.size() );   			    			
		    		   		Toast.makeText( getActivity(), noti, Toast.LENGTH_SHORT ).show();	
	    	   		 	}	    						
	    	   		 } else {
	    	   			noti = String.format( mContext.getResources().getString( R.string.toast_add ), (insertName.size() + changeName.size() ));   			    			
	    		   		Toast.makeText( getActivity(), noti, Toast.LENGTH_SHORT ).show();
	    			} 	    	   	
	    	   		 
	    	   		// These writes happen when a button is pressed, after the resume that already
	    	   		// reloaded the list, so the list is rebuilt here.
	    	   		initList();				    
			    }
			})
			.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {			
				public void onClick(DialogInterface arg0, int arg1) {
					// Cancel still inserts the new persons, while entries in changeName keep their
					// old color.
					for( int i = 0; i < insertName.size(); i++ ) {
		   	   			insertData( insertName.get( i ), mColor, "person" );	
		   	   		}
						
		    	   	String noti = String.format( mContext.getResources().getString( R.string.toast_add ), insertName.size() ); 
		    	    Toast.makeText( getActivity(), noti, Toast.LENGTH_SHORT ).show();
		    	    initList();
				}
			})
			.create();	
    	
    	// Neither back nor touching outside can dismiss the popup, because the new persons are
    	// inserted only from one of its buttons.
    	existPopup.setCancelable( false );
    	existPopup.setCanceledOnTouchOutside( false );
    	existPopup.show();
   	
    }
    
    // when add new person or group, insert row to provider.
    private int insertData( String uri, String color, String isGroup ) {
        // Inserts one row into the base provider URI; the "" + concatenation turns a null value
        // into the text "null".
        ContentResolver cr = getActivity().getContentResolver();
        int result = INSERT_RESULT_FAIL;
        
        Ut.log( TAG + "insertData() : " + uri + ", " + color + ", " + isGroup );

        try { 
            ContentValues cv = new ContentValues();
            cv.put( "_COLOR", color );
            cv.put( "_GROUP", "" + isGroup );
            cv.put( "_URI", "" + uri );            
            cr.insert( Uri.parse( "content://ledpersonalprovider" ), cv );
		    // Success means only that insert threw no exception; the returned row URI is not
		    // checked.
		    result = INSERT_RESULT_OK;
            Ut.log( TAG + "insertData() : insert OK" );
		} catch ( Exception e ) {
	        e.printStackTrace();
		}
        
   		return result;
    }
    
    // when add exist person or group, update row to provider.
    private int updateData( String uri, String color, String isGroup ) {
        // Matches on _URI alone, so every row with this URI takes the new color and type.
        ContentResolver cr = getActivity().getContentResolver();
        int result = INSERT_RESULT_FAIL;
        Ut.log( TAG + "updateData() : " + uri + ", " + color + ", " + isGroup );
        
        String where = "_URI= ?";
        String[] whereArgs = { uri };
        try { 
            ContentValues cv = new ContentValues();
            cv.put( "_COLOR", color );           
            cv.put( "_GROUP", "" + isGroup );
            cv.put( "_URI", "" + uri );

            cr.update( Uri.parse ( "content://ledpersonalprovider/ledpersonal" ), cv, where, whereArgs );
		    result = UPDATE_RESULT_OK;
            Ut.log( TAG + "updateData() : update OK" );
		} catch ( Exception e ) {
	        e.printStackTrace();
		}        
		
        return result;        
    }   
    
    // delete one item in provider.
    private void deleteData( String uri ) {
        // Removes every row whose _URI matches, whatever its color or type; failures are only
        // logged.
        ContentResolver cr = getActivity().getContentResolver();
        Ut.log( TAG + "deleteData() : " + uri );

        String where = "_URI= ?";
        String[] whereArgs = { uri };
        try { 
            cr.delete( Uri.parse ( "content://ledpersonalprovider/ledpersonal" ), where, whereArgs );    
            Ut.log( TAG + "deleteData() : delete OK" );
		} catch ( Exception e ) {
	        e.printStackTrace();
		}
    } 
    
    // load the person and group list
    private void initList() {
        // Rebuilds the list: persons first in provider order, then at most one group row, with
        // uriContact kept in the same order as the names.
        ContentResolver cr = getActivity().getContentResolver();
        uriContact.clear();
        ArrayList<String> name = new ArrayList<String>();
        
    	// 조회할 컬럼 이름
        String[] proj = { "_URI" };
        // where
        String where = "_COLOR= '" + mColor + "' AND " + 
        				"_GROUP= '" + "person" + "'";
        // Both filters are built by inserting mColor directly into the selection text.
        String gwhere = "_COLOR= '" + mColor + "' AND " + 
        				"_GROUP= '" + "group" + "'";
        
        int pcount = 0;
        int gcount = 0;
        Cursor c = null;
        
        // get person list
        // get uri
        try {
            c = cr.query( Uri.parse( "content://ledpersonalprovider" ), proj, where, null, null );
            // If the query or a read throws, pcount may keep the count already read while
            // uriContact holds fewer entries.
            pcount = c.getCount();
            
    		if(pcount > 0) {
    			c.moveToFirst();
    			
				for( int i = 0; i < pcount; i++ ) {							
					uriContact.add( c.getString( 0 ) );					
					c.moveToNext();			
				}
    		}
    		
    		Ut.log( TAG + "initList() : person count = " + pcount );
    		c.close();
    		
		} catch ( Exception e ) {
			Ut.log( TAG + "initList() : person exception;" );
	        e.printStackTrace();
			if ( c != null )
				c.close();
		}	
        
        // get name
        for( int i = 0; i < pcount; i++ ) {							
			// getContactName() deletes rows whose contact no longer resolves and then returns
			// null. Such a contact's URI is dropped too, so name and uriContact stay in line.
			String temp = getContactName( Uri.parse( uriContact.get( i ) ) );
			if ( temp != null )
				name.add( temp );
			else {
				// For URIs [a,b,c] with b unresolved, b is removed and i steps back, so c is
				// checked next; pcount ends as the number of resolved persons.
				uriContact.remove( i-- );
				pcount--;
			}
		}		
    	    	
        // get group
        try {
            c = cr.query( Uri.parse( "content://ledpersonalprovider" ), proj, gwhere, null, null );
            gcount = c.getCount();
          
    		if(gcount > 0) {
    			c.moveToFirst();							
				// Only the first group row is read, and it lands at index pcount, right after the
				// persons.
				uriContact.add( c.getString( 0 ) );					
    		}
    		Ut.log( TAG + "initList() : group count = " + gcount );
    		c.close();
		} catch ( Exception e ) {
			Ut.log( TAG + "initList() : group exception;" );
	        e.printStackTrace();
			// c may be null here, or still the person cursor that is already closed.
			if ( c != null && !c.isClosed() )
				c.close();
		}	
        
        // With exactly one stored group its name becomes the last row; a group that no longer
        // resolves adds no row.
        if ( gcount == 1 ) {
       		String gName = getGroupName( Uri.parse( uriContact.get( pcount ) ) );
       		if ( gName != null )
       			name.add( gName );     	        	
        }
            
    	LinearLayout lo = (LinearLayout)mRootView.findViewById( R.id.no_contents );    	
    	mListView = (ListView)mRootView.findViewById( R.id.person_list );
    	
    	// Counts are fetched again through LEDPersonal.getCountData after getContactName and
    	// getGroupName may have deleted stale rows; together they choose between the empty view
    	// and the list.
    	pcount = LEDPersonal.getCountData( cr, mColor, "person" );
    	gcount = LEDPersonal.getCountData( cr, mColor, "group" );
        if ( pcount == 0 && gcount == 0 ) {
        	lo.setVisibility( View.VISIBLE );
        	mListView.setVisibility( View.GONE );
        } else {
        	lo.setVisibility( View.GONE );
        	mListView.setVisibility( View.VISIBLE );
        
	        // A fresh adapter is built on each rebuild, so every row re-reads the on/off state and
	        // the group count.
	        mArrayAdapter = new LEDPersonListAdapater( getActivity(), R.layout.led_delete_button_layout, name );
	    	mListView.setAdapter( mArrayAdapter );
	        // The list itself takes no focus while its rows can, so the delete button inside a row
	        // can take focus and clicks.
	        mListView.setFocusable( false );
	        mListView.setItemsCanFocus( true );
        }
    }    
    
	// get person name
    private String getContactName( Uri lookupUri ) { 
        // A lookup URI with no rows means the contact is gone: its provider rows are deleted and
        // null is returned. A row with no name yields no_name, and a null cursor yields null with
        // no delete.
        Cursor c = getActivity().getContentResolver().query( lookupUri, 
        		new String[]{ ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME }, null, null, null );
        
        String temp = null;
        if ( c != null ) {
            try {
            	if ( c.getCount() == 0) {
            		Ut.log( TAG + "getContactName() : c.getCount() == 0" );
            		deleteData( lookupUri.toString() );
            		
            	} else {
            		if ( c.moveToFirst() ) {
            			temp = c.getString( 0 );
            		}
            	    if ( temp == null )
            	    	temp = mContext.getResources().getString( R.string.no_name );
        	    }
        	} finally {
      	        c.close();
            }
        }
        Ut.log( TAG + "getContactName() : return " + temp );  
		return temp;
    }
    
	// get group name
	private String getGroupName( Uri groupUri ) { 
    	ContentResolver cr = mContext.getContentResolver();
        // The "deleted=0" selection makes a deleted group look like zero rows, which removes it
        // from the provider as well.
        Cursor c = cr.query( groupUri, new String[]{ ContactsContract.Groups.TITLE, ContactsContract.Groups.SYSTEM_ID }, "deleted=0", null, null );
        
        String s = null;
        if ( c != null ) {
        	try {
        		if ( c.getCount() == 0) {
            		Ut.log( TAG + "getGroupName() : c.getCount() == 0" );
            		deleteData( groupUri.toString() );
            		
            	} else if ( c.moveToFirst() ) {
		        	if (!c.isNull(1)) {
		        		// In a Korean locale the four known system ids map to localized strings;
		        		// any other group returns its TITLE column.
		        		if (Locale.KOREAN.getLanguage().equals(Locale.getDefault().getLanguage()) || Locale.KOREA.getLanguage().equals(Locale.getDefault().getLanguage())) {
		        			String groupSystemId = c.getString(1);
	
							if (groupSystemId.equals("Contacts")) {
								return mContext.getResources().getString(R.string.google_group_myContacts);
							}
							else if (groupSystemId.equals("Family")) {
								return mContext.getResources().getString(R.string.google_group_family);
							}
							else if (groupSystemId.equals("Coworkers")) {
								return mContext.getResources().getString(R.string.google_group_coworkers);
							}
							else if (groupSystemId.equals("Friends")) {
								return mContext.getResources().getString(R.string.google_group_friends);
							}
		        		}
		        	} 
		        	// Returning from inside the try still runs the finally block, so the cursor is
		        	// closed on every path.
		        	return c.getString(0);
		        } 	
	        } finally {
	        	c.close();
	        }
        }
    	return s;
    }
    
    private boolean convertValue( String value ) {    	
    	// A non-numeric value makes parseInt throw NumberFormatException; "1" gives true and any
    	// other number, such as "0", gives false.
    	int intV = Integer.parseInt( value );
    	
    	return ( intV == 1 ) ? true : false;
    }
	    
    private class LedOnoffObserver extends ContentObserver {
        public LedOnoffObserver() {
            // The Handler binds to the thread that creates the observer, which is the one running
            // onResume, so onChange runs there and can rebuild views.
            super( new Handler() );
        }

        @Override
        public void onChange( boolean selfChange ) {
             super.onChange( selfChange );
             
        	 // Rebuilding creates a new adapter, so each row's enabled state follows the new
        	 // on/off value.
        	 initList();
        }
	}
       
    // ListView Adapter
    class LEDPersonListAdapater extends ArrayAdapter<String> {
        private ArrayList<String> items;
        
		public LEDPersonListAdapater( Context context, int textViewResourceId, ArrayList<String> items ) {
	            super( context, textViewResourceId, items );
	            // Holds the same name list given to ArrayAdapter, so position here matches
	            // uriContact.
	            this.items = items;
	    }

        @Override
	    public View getView( int position, View convertView, ViewGroup parent ) {
	            View v = convertView;
	            // Recycled row views are reused and only inflated when none is supplied.
	            if ( v == null ) {
	                LayoutInflater vi = (LayoutInflater)mContext.
	                					getSystemService( Context.LAYOUT_INFLATER_SERVICE );
	                v = vi.inflate( R.layout.led_delete_button_layout, null );
	            }
	            String s = items.get( position );
            if (s != null) {
                TextView tv = (TextView) v.findViewById( R.id.name );
                if (tv != null) {
                	  tv.setText( s );
                }                
                
                ContentResolver cr = getActivity().getContentResolver();
                // person icon, or group icon for the last row when a group is set
                ImageView iv = (ImageView) v.findViewById( R.id.icon );
    			iv.setBackgroundResource( R.drawable.ic_led_person );
                // Counted per row; when a group is set it is the last row, matching the order
                // initList builds, so that row shows the group icon.
                if (LEDPersonal.getCountData( cr, mColor, "group" ) == 1 ) {
            		if ( position == (items.size() - 1) && iv != null ) 
            			iv.setBackgroundResource( R.drawable.ic_led_group );
            	}               
            	
                ImageView bt = (ImageView) v.findViewById( R.id.delete );                  
            	// The row position is stored on the button so the shared delete listener knows
            	// which uriContact entry to remove.
            	bt.setTag( position );
            	bt.setOnClickListener( mDeleteButtonListener );            	
            	
            	// enable the row only while LED lighting is on
            	boolean isOn = convertValue( oracle.getValue( "LEDLighting_OnOff", "1" ) );
            	if (isOn) {
            		tv.setEnabled(true);
            		iv.setEnabled(true);
            		bt.setEnabled(true);
            	} else {
            		tv.setEnabled(false);
            		iv.setEnabled(false);
            		bt.setEnabled(false);            			
            	}
            }                
            return v;
        }
    }   
     
	private View.OnClickListener mDeleteButtonListener = new View.OnClickListener() {
		public void onClick( View v ) {
			// The tag's position indexes uriContact; the matching rows are deleted and the list is
			// rebuilt, which renumbers the remaining rows.
			int position = (Integer) v.getTag();
	
			Ut.log( TAG + "Delete button onClick() : position = " + position );
			deleteData( uriContact.get( position ) );
			initList();
			Toast.makeText( getActivity(), mContext.getString( R.string.toast_delete ), Toast.LENGTH_SHORT ).show();
		}
	}; 

}
