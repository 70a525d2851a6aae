/*
 * Builds the HTML-style summary text for the categories created in the associations step, reading
 * the map stored under "categoryWithElements" in the guided context. A success note opens the
 * text. That note is swapped for a no-category note when the map is missing or empty. Each
 * category is then listed with its elements in sorted order. The text ends with the next-step
 * explanation.
 */
package com.cydavik.cc.ui.panes.guidedsetup;

import com.cydavik.cc.ui.CCContext;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GuidedSetupAssociationsSummaryPane extends TextSummaryPane
{

	public GuidedSetupAssociationsSummaryPane(CCContext ctx)
	{
		super( ctx );
	}


	@Override
	public String extractText()
	{
		String strNote = resource.getString("msg_guided_setup_message_add_category_succes");
		
		StringBuffer buffer = new StringBuffer();

		Map mapCategoryWithElements = (Map)guidedContext.get( "categoryWithElements" );
		
		
		// A missing map and an empty map both get the no-category note. Only a null map skips the
		// listing loop; an empty map simply runs it zero times.
		if(mapCategoryWithElements == null || mapCategoryWithElements.size() == 0) {
			strNote = resource.getString("msg_guided_setup_message_no_category");

		}

		buffer.append( strNote );
		buffer.append( "<br>" );
		buffer.append( "<br>" );

		if ( mapCategoryWithElements != null )
		{
			Set setCategories = mapCategoryWithElements.keySet();
			for ( Iterator iter = setCategories.iterator(); iter.hasNext(); )
			{
				String categoryName = (String)iter.next();
				List categoryElements = (List)mapCategoryWithElements.get( categoryName );
				// Sorts the list held in the map in place, so it stays reordered for later reads.
				Collections.sort( categoryElements ); // display in sorted order

				buffer.append( "Category: " );
				buffer.append( categoryName );
				buffer.append( "<br>" );
				buffer.append( "<br>" );

				buffer.append( "<u>Elements:</u><br>" );
				int elementsSize = categoryElements.size();
				for ( int i = 0; i < elementsSize; i++ )
				{
					buffer.append( (String)categoryElements.get( i ) );
					buffer.append( "<br>" );
				}
				// An empty element list prints n/a instead of leaving the section blank.
				if ( elementsSize == 0 )
				{
					buffer.append( "n/a" );
					buffer.append( "<br>" );
				}

				buffer.append( "<br>" );
				buffer.append( "<br>" );
			}
		}

		String nextStep = "<B><U>" + resource.getString("txt_guided_setup_task_explanation_next_step") + "</U></B>";	
		buffer.append(nextStep);
		buffer.append("<br>");
		buffer.append(resource.getString("txt_guided_setup_task_explanation_devices"));
		return buffer.toString();
	}

	public String getTitle()
	{
		return resource.getString("hdr_guided_setup_associations_summary");
	}

	public void reset()
	{
		// associations summary does not clear anything
	}

}
