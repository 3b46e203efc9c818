/*
 * Lets a teacher choose individual students as recipients of a notification. onCreateView reads
 * the staff id and destination array from the fragment arguments. It lists the classes assigned to
 * that staff member under the configured notification setting and shows the students of the first
 * class. Tapping another class reloads its students and re-marks those already chosen. The chosen
 * students build up across classes in a list held by the application context; the select-all
 * checkbox updates it, and Next reads it, clears it and passes the selected student ids to
 * WriteNotificaiton. The search action filters the shown students by name prefix, and the nested
 * AsyncTask fetches classwise student data from the web service and then replaces the screen with
 * a fresh instance of this fragment.
 */
package com.eldator.topschool.notifcaiton.menu;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldator.adapters.SpinnerClassDivAdapter;
import com.eldator.adapters.StudentClassSpinner;
import com.eldator.adapters.StudentDisplayAdapter;
import com.eldator.constants.Constants;
import com.eldator.services.WebServiceComunicator;
import com.eldator.teacher.assignclasses.AssignClassBean;
import com.eldator.teacher.assignclasses.AssignClassDBHelper;
import com.eldator.teacher.context.TopschoolTeacherContext;
import com.eldator.topschool.configuration.ConfigBean;
import com.eldator.topschool.configuration.ConfigHelper;
import com.eldator.topschool.student.StudentDBHelper;
import com.eldator.topschool.teacher.R;
import com.eldator.utility.Utility;

import java.util.ArrayList;

public class StudentSpecificScreen extends Fragment 
{

			private Button studentSpecificNxt;
			private Fragment fragment=null;
			private ListView classDetailListview;
			private FragmentManager fragmentManager;
			String typedText;
			private ListView studentDetailsListview;
			StudentDisplayAdapter studentAdapter;
			CheckBox checkedAllStudents;
			String staffId;
			String staffID;
			String messageText;
			TextView selectedCountTextView;
			SearchView searView;
			/**
			 * Students of the class currently shown, loaded from StudentDBHelper; the search
			 * filter always works on this full list, not on the filtered one.
			 */
			ArrayList<StudentSpecificBean> studentDetailList;
			ArrayList<StudentSpecificBean> studentDetailList2;
			ArrayList<StudentSpecificBean> studentDetailList1;
			StudentDBHelper studentDBHelper;
			AssignClassDBHelper assignDBHelper;
			StudentClassSpinner divisionAdapter;
			/**
			 * Received from the arguments and passed on unchanged to the next screen, or to the
			 * reloaded screen in the AsyncTask.
			 */
			int[] destinationArray;
			ConfigHelper configHelper;
			String [] division={"Ist","2nd","3rd"};
			/**
			 * Filters the student list while the user types in the search action view.
			 */
			private SearchView.OnQueryTextListener queryList=new SearchView.OnQueryTextListener() 
			{
				
				@Override
				public boolean onQueryTextSubmit(String query) 
				{
					
					// Returning false leaves submit to the SearchView's default handling; all
					// filtering happens as the text changes.
					return false;
				}
				
				@Override
				public boolean onQueryTextChange(String newText) 
				{
					
					// An empty query shows the whole class again; a new adapter over the same
					// beans keeps any selection flags already set on them.
					if (TextUtils.isEmpty(newText)) 
					{
						studentDetailsListview.clearTextFilter();
						if(studentDetailList!=null)
						{
						studentAdapter=new StudentDisplayAdapter (getActivity(), studentDetailList,selectedCountTextView);
						studentDetailsListview.setAdapter(studentAdapter);
						}
	                    
	                } 
					else 
					{
	                	// When no class was loaded, studentDetailList is null, and the exception
	                	// from size() is caught and printed, leaving the list as it was.
	                	try 
	                	{
	                	
	                    typedText=newText;
						ArrayList<StudentSpecificBean> searchArray=new ArrayList<StudentSpecificBean>();
						// Case-insensitive prefix match on the name, e.g. "an" matches "Anita" but
						// not "Joanna"; the matching beans are the same objects, so selecting one
						// in the filtered view also marks it in studentDetailList.
						for (int i = 0; i < studentDetailList.size(); i++) 
						{
							if (studentDetailList.get(i).getStudentName().toLowerCase().startsWith(newText.toLowerCase())) 
							{
								searchArray.add(studentDetailList.get(i));
							}
						}
						
						 studentAdapter=new StudentDisplayAdapter(getActivity(), searchArray,selectedCountTextView);
						 studentDetailsListview.setAdapter(studentAdapter);
						 studentAdapter.notifyDataSetChanged();
						
					} catch (Exception e) {
						e.printStackTrace();
					}
	                }
					// Returning true reports the text change as handled by this listener.
					return true;
				}
			};
			@Override
			public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
			{
				super.onCreateView(inflater, container, savedInstanceState);
			    View root = inflater.inflate(R.layout.student_specific_notificaiton_layout, null);
			    studentSpecificNxt=(Button)root.findViewById(R.id.studentSpecific_next_button);
			    classDetailListview=(ListView)root.findViewById(R.id.student_class_details_listview);
			    studentDetailsListview=(ListView)root.findViewById(R.id.student_classwise_details_listview);
			    checkedAllStudents=(CheckBox)root.findViewById(R.id.all_student_selected_checkbox);
			    // Selection is tracked by the flag on each StudentSpecificBean, not by the list
			    // view's own choice state.
			    studentDetailsListview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			    selectedCountTextView=(TextView)root.findViewById(R.id.selected_student_count_textview);
			    getActivity().setTitle("Student Details");
			    studentDBHelper=new StudentDBHelper(getActivity());
			    // Without this, the fragment's onCreateOptionsMenu is not called and the search
			    // item is never shown.
			    setHasOptionsMenu(true);

			    // getArguments() returns null when no arguments were set; the exception is caught
			    // and staffId and destinationArray stay null.
			    try 
			    {
			    	Bundle bundle=getArguments();
				    staffId=bundle.getString("StaffID");
				    destinationArray=bundle.getIntArray("DestinationArray");
				} catch (Exception e) {
					e.printStackTrace();
				}
			   
			    assignDBHelper=new AssignClassDBHelper(getActivity());
			    configHelper=new ConfigHelper(getActivity());
			    ConfigBean configBean=null;
			    // Falls back to the all-class setting when the config record has no value; if the
			    // lookup throws, for example on a null bean, the default also stays.
			    String property_type_value=Constants.STAFF_NOTIFICATION_SETTING_ALL_CLASS;
			    try {
			    	configBean=configHelper.fetchRecordsByProprtyType(Constants.STAFF_NOTIFICATION_SETTING);
			    	if (configBean.getValue()!=null) {
			    		property_type_value=configBean.getValue();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			    ArrayList<AssignClassBean> assignClassList=assignDBHelper.fetchStaffRecordsByPropertType(staffId,property_type_value);
			    // The first assigned class is preloaded, so its students show before any class is
			    // tapped.
			    if (assignClassList!=null&&assignClassList.size()!=0) 
			    {
			    	
			    	
			    	SpinnerClassDivAdapter classDivAdpater=new SpinnerClassDivAdapter(getActivity(), assignClassList);
			    	classDetailListview.setAdapter(classDivAdpater);
			    	studentDetailList=studentDBHelper.fetchAllRecordsFromPropertType(assignClassList.get(0).getClassDivId());
			    	 
				    
					studentAdapter=new StudentDisplayAdapter(getActivity(), studentDetailList,selectedCountTextView);
					studentDetailsListview.setAdapter(studentAdapter);
				} 
			    else 
			    {
					Toast.makeText(getActivity(), "No data to display",Toast.LENGTH_SHORT).show();
				}
			    
		    
				
				checkedAllStudents.setOnClickListener( new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The checkbox has already toggled by the time the click arrives, so this
						// is the new state.
						boolean check=((CheckBox)v).isChecked();
						if (studentAdapter==null)
						{
							return;
						}
						
						    	if (check) 
						    	{
						    		// The adapter's own list is used, so after a search only the
						    		// filtered, visible students are marked, not the whole class.
						    		ArrayList<StudentSpecificBean> studuentSpecifciList=studentAdapter.studuentSpecifciList;
						    		for (int i = 0; i < studuentSpecifciList.size(); i++) 
						    		{
						    			if (!studuentSpecifciList.get(i).isStudentSelectedStatus()) 
						    			{
						    				studuentSpecifciList.get(i).setStudentSelectedStatus(true);
				    					}
								    }
						    		studentAdapter=new StudentDisplayAdapter(getActivity(), studuentSpecifciList,selectedCountTextView);
						    		studentDetailsListview.setAdapter(studentAdapter);
						    		
						    		
						    		ArrayList<StudentSpecificBean> studentSpecificList=((TopschoolTeacherContext)getActivity().getApplicationContext()).getStudentDetailsList();
						    		if (studentSpecificList!=null&&studentSpecificList.size()!=0) 
						    		{
						    			// If some visible students are already stored, they are
						    			// removed first and then all are added again, so nothing
						    			// is stored twice (matching by StudentSpecificBean's
						    			// equals); e.g. stored A,B with visible B,C gives A, then
						    			// A,B,C.
						    			if (!java.util.Collections.disjoint(studentSpecificList, studuentSpecifciList)) 
						    			{
											studentSpecificList.removeAll(studuentSpecifciList);
											studentSpecificList.addAll(studuentSpecifciList);
										}
						    			else 
						    			{
											studentSpecificList.addAll(studuentSpecifciList);
						    			}
						    			((TopschoolTeacherContext)getActivity().getApplicationContext()).setStudentDetailsList(studentSpecificList);
						    		}
						    		else 
						    		{
						    			// With nothing stored yet, a new list holding a copy of
						    			// the visible students becomes the stored selection.
						    			ArrayList<StudentSpecificBean> studentersList=new ArrayList<StudentSpecificBean>();
						    			studentersList.addAll(studuentSpecifciList);
						    			((TopschoolTeacherContext)getActivity().getApplicationContext()).setStudentDetailsList(studentersList);
									}
								} 
						    	else 
						    	{
									// Unchecking clears the flag on every visible student, again
									// limited to the adapter's current, possibly filtered, list.
									ArrayList<StudentSpecificBean> studuentSpecifciList=studentAdapter.studuentSpecifciList;
						    		for (int i = 0; i < studuentSpecifciList.size(); i++) 
						    		{
						    			if (studuentSpecifciList.get(i).isStudentSelectedStatus()) 
						    			{
						    				studuentSpecifciList.get(i).setStudentSelectedStatus(false);
				    					}
								    }
						    		studentAdapter=new StudentDisplayAdapter(getActivity(), studuentSpecifciList,selectedCountTextView);
						    		studentDetailsListview.setAdapter(studentAdapter);
						    		
						    		
						    		ArrayList<StudentSpecificBean> studentSpecificList=((TopschoolTeacherContext)getActivity().getApplicationContext()).getStudentDetailsList();
						    		if (studentSpecificList!=null&&studentSpecificList.size()!=0) 
						    		{
						    			// Both branches remove the visible students from the
						    			// stored selection, so the result does not depend on this
						    			// test.
						    			if (studentSpecificList.contains(studuentSpecifciList)) 
						    			{
											studentSpecificList.removeAll(studuentSpecifciList);
										}
						    			else 
						    			{
											studentSpecificList.removeAll(studuentSpecifciList);
						    			}
						    			((TopschoolTeacherContext)getActivity().getApplicationContext()).setStudentDetailsList(studentSpecificList);
						    		}
						    		else 
						    		{
						    			// With nothing stored yet, the just-unselected visible
						    			// beans are stored; Next skips them because it only takes
						    			// beans whose selected flag is set.
						    			ArrayList<StudentSpecificBean> studentersList=new ArrayList<StudentSpecificBean>();
						    			studentersList.addAll(studuentSpecifciList);
						    			((TopschoolTeacherContext)getActivity().getApplicationContext()).setStudentDetailsList(studentersList);
									}
								}
						
						// The count shown is the size of the stored list, not the number of beans
						// whose flag is set.
						selectedCountTextView.setText("Selected : ("+((TopschoolTeacherContext)getActivity().getApplicationContext()).getStudentDetailsList().size()+")");
					}
				});
			    studentSpecificNxt.setOnClickListener( new View.OnClickListener() 
			    {
					
			    	 
					@Override
					public void onClick(View v) 
					{
						
						 StringBuffer responseText = new StringBuffer();
						 responseText.append("The following were selected...\n");
						 try 
						 {
							 // The stored selection is read and then replaced by an empty list, so
							 // leaving this screen through Next starts the next selection from
							 // nothing.
							 ArrayList<StudentSpecificBean> studentSpecificList=((TopschoolTeacherContext)getActivity().getApplicationContext()).getStudentDetailsList();
							 ArrayList studentersList=new ArrayList<StudentSpecificBean>();
							 ((TopschoolTeacherContext)getActivity().getApplicationContext()).setStudentDetailsList(studentersList);
					    	 // Sized to the whole stored list but filled only up to index, so
					    	 // trailing slots stay 0; e.g. five stored beans with three selected
					    	 // give [id1, id2, id3, 0, 0].
					    	 int [] selected_student_array=new int [studentSpecificList.size()];
					    	 int index=0;
					    	 for (int i = 0; i <studentSpecificList.size(); i++) 
					    	 {
								StudentSpecificBean specificBean=	studentSpecificList.get(i);
								if (specificBean.isStudentSelectedStatus()) 
								{
									responseText.append("\n"+specificBean.getStudentName());
									selected_student_array[index]=specificBean.getStudentId();
									index=index+1;
								}
					    	 }
					    	  // If the stored list was null, the size() call above throws before
					    	  // this point; the exception is caught below and no navigation
					    	  // happens.
					    	  Toast.makeText(getActivity(), responseText, Toast.LENGTH_LONG).show();
					    	  fragment=new WriteNotificaiton();
					    	  Bundle bundle=new Bundle();
					    	  bundle.putString("StaffID",staffId);
					    	  bundle.putIntArray("DestinationArray",destinationArray);
					    	  bundle.putIntArray("Selected_Student_Array",selected_student_array);
					    	  fragment.setArguments(bundle);
				   			  	if (fragment != null)
				   			  	{
				   			  		fragmentManager = getActivity().getSupportFragmentManager();
				   			  		// Pops the latest back stack entry before swapping the
				   			  		// container's fragment; the replace itself is not added to the
				   			  		// back stack.
				   			  		fragmentManager.popBackStack();
				   			  		FragmentTransaction transaction = fragmentManager.beginTransaction();
				   			  		transaction.setCustomAnimations(android.R.anim.fade_in,android.R.anim.fade_out);
				   			  		// Uses the same container and tag as the reload in the
				   			  		// AsyncTask.
				   			  		transaction.replace(R.id.frame_container, fragment,"CREATE_NOTIFICATION").commit();
				   			  	} 
						 }
						 catch (Exception e) 
						 {
							e.printStackTrace();
						 }
					}
				});
			    
			    classDetailListview.setOnItemClickListener(new AdapterView.OnItemClickListener() 
			    {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
												int position, long id) 
						{
							// Loads the tapped class's students and restores their selection from
							// the stored list.
							AssignClassBean assignClassBean=(AssignClassBean) parent.getItemAtPosition(position);
							if (assignClassBean!=null) 
							{
								// Select-all applied to the previous class, so it is reset for the
								// newly shown one.
								if (checkedAllStudents.isChecked()) 
								{
									checkedAllStudents.setChecked(false);
								}
								// Only the first visible row's background changes: white when
								// position 0 is tapped, the regular list style for any other
								// position.
								if (position!=0) 
								{
									classDetailListview.getChildAt(0).setBackgroundResource(R.drawable.listview_class_listview_style);
								}
								else if (position==0) 
								{
									classDetailListview.getChildAt(0).setBackgroundColor(Color.WHITE);
								}
								// Fresh beans come from the database with their flags unset, so
								// selection is restored by matching student ids against the stored
								// list.
								studentDetailList=studentDBHelper.fetchAllRecordsFromPropertType(assignClassBean.getClassDivId());
								if (studentDetailList!=null) 
								{
									ArrayList<StudentSpecificBean> studentSpecificList=((TopschoolTeacherContext)getActivity().getApplicationContext()).getStudentDetailsList();	
									if (studentSpecificList!=null) 
									{
								    		for (int i = 0; i < studentSpecificList.size(); i++) 
								    		{
								    			for (int j = 0; j < studentDetailList.size(); j++)
								    			{
								    				// Ids are compared as ints, matching the int ids
								    				// that Next copies into the selected-student array.
								    				if (studentSpecificList.get(i).getStudentId()==studentDetailList.get(j).getStudentId()) 
								    				{
								    					studentDetailList.get(j).setStudentSelectedStatus(true);
								    				}
								    			}
								    		}
									}
									
									studentAdapter=new StudentDisplayAdapter(getActivity(), studentDetailList,selectedCountTextView);
									studentDetailsListview.setAdapter(studentAdapter);
									
								}
							}
						}
				});
			    
		return root;
			
	}
	/**
	 * Downloads classwise student details for the staff member's classes behind a non-cancelable
	 * spinner, then reloads this screen so the new data is read from the database.
	 */
	private class getStudentDetaileForClass extends  AsyncTask<String, Void, String>
	{
			String staffId;
			ArrayList<AssignClassBean> assignClassList;
			AssignClassDBHelper assignHelper;
			WebServiceComunicator webServiceComm;
			String sId;
			ProgressDialog dialog;
			Context mContext;
			/**
			 * Keeps the context for the database helpers and the web service client, and the staff
			 * id used for every lookup.
			 */
			public getStudentDetaileForClass(Context mContext,String staffId) 
			{
				this.mContext=mContext;
				this.staffId=staffId;
			}
			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				dialog = new ProgressDialog(getActivity(), R.style.MyTheme);
				dialog.show();
				dialog.setCancelable(false);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setContentView(R.layout.dialog_spinner_layout);
				assignHelper=new AssignClassDBHelper(mContext);
				webServiceComm=new WebServiceComunicator(mContext);
				// The assigned classes and the school id are read on the UI thread here, before
				// the network call runs in the background.
				assignClassList=assignHelper.fetchAllRecordsFromPropertType(staffId);
				sId=Utility.getSchoolIdDetails(mContext, staffId);
			}
			@Override
			protected String doInBackground(String... params)
			{
				// The call's result is not used; the data is read back from the database after the
				// screen is rebuilt.
				webServiceComm.getClasswiseStudentDetails(staffId,sId,assignClassList);
				return null;
			}
			@Override
			protected void onPostExecute(String result) 
			{
				
				super.onPostExecute(result);
				// The dialog is dismissed only if it is still showing, which avoids dismissing it
				// twice.
				if (dialog.isShowing()) 
				{
					dialog.dismiss();
				}
				
				// A new instance gets the same staff id and the outer fragment's destinationArray,
				// so onCreateView reruns with the downloaded data.
				Fragment fragment=new StudentSpecificScreen();
				Bundle bundle=new Bundle();
				bundle.putString("StaffID",staffId);
				bundle.putIntArray("DestinationArray",destinationArray);
				fragment.setArguments(bundle);
				fragmentManager = getActivity().getSupportFragmentManager();
				fragmentManager.popBackStack();
				FragmentTransaction transaction = fragmentManager.beginTransaction();
				transaction.setCustomAnimations(android.R.anim.fade_in,android.R.anim.fade_out);
				transaction.replace(R.id.frame_container, fragment,"CREATE_NOTIFICATION").commit();
			}
					
	}
	/**
	 * Shows the student search item from the menu and connects it to the prefix filter.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		super.onCreateOptionsMenu(menu, inflater);
		menu.findItem(R.id.search_students).setVisible(true);
		SearchManager searchManager=(SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
		searView=(SearchView)menu.findItem(R.id.search_students).getActionView();
		searView.setOnQueryTextListener(queryList);
		// The hint text reads last name, but the filter matches the start of getStudentName().
		searView.setQueryHint("Search By Last Name");
	}
	/**
	 * No item is handled here; every selection is passed to the default handling.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
}
