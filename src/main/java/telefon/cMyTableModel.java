/*
 * Table model in which every cell can be edited except one locked column, kept as a single index
 * where -1 means no column is locked.
 */
package telefon;

import javax.swing.table.DefaultTableModel;

class cMyTableModel extends DefaultTableModel
{
	
	private static final long serialVersionUID = 1L;
	private int columnIndex = -1;
	
	cMyTableModel()
	{
		super();
	}

	cMyTableModel(Object[] cols, int rows)
	{
		super(cols, rows);
	}
	
	public void setColumnNonEditable(int columnIndex)
	{
		this.columnIndex = columnIndex;
		isCellEditable(0, columnIndex);
	}
	
	public void setColumnEditable(int columnIndex)
	{
		this.columnIndex = -1;
		isCellEditable(0, columnIndex);
	}

	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		// Only one column can be locked at a time; setColumnEditable clears the lock whatever
		// index it is given.
		if(columnIndex == this.columnIndex) return false;
		return true;
	}
	
}
