/*
 * Holds one router output's index with the inputs routed to it, a refreshed flag and the raw
 * packet text. The comparisons treat input lists as sets, skipping null items, and CopyFrom and
 * Colone copy one entry into another with nulls and repeats dropped.
 */
package ndt.Interface.Switcher;

import java.util.ArrayList;
import java.util.List;

public class SwitcherCrosspointInfoEntry
{
	/**
	 * May hold nulls or repeats when filled directly; the comparisons and CopyFrom skip nulls.
	 */
	public List<Integer> InputPortIndexList = new ArrayList<Integer>();

	public int nOutputPortIndex = 0;

	public boolean bIsRefreshed = false;

	public String strRaw = "";

	public SwitcherCrosspointInfoEntry()
	{
	};

	/**
	 * Equal when the sizes match, every non-null input on each side appears on the other, and the
	 * refreshed flags match. Example: [1,2] and [2,1] match, but [1,1] and [1,2] do not, since 2
	 * is missing from the first.
	 */
	public boolean IsSame(SwitcherCrosspointInfoEntry target)
	{
		if (this.InputPortIndexList.size() == target.InputPortIndexList.size())
		{
			for (Integer sourceIndexA : this.InputPortIndexList)
			{
				if (sourceIndexA != null)
				{
					boolean found = false;
					for (Integer sourceIndexB : target.InputPortIndexList)
					{
						if (sourceIndexB != null)
						{
							if (sourceIndexA.intValue() == sourceIndexB
									.intValue())
							{
								found = true;
								break;
							}
						}
					}
					if (!found)
						return false;
				}
			}

			for (Integer sourceIndexA : target.InputPortIndexList)
			{
				if (sourceIndexA != null)
				{
					boolean found = false;
					for (Integer sourceIndexB : this.InputPortIndexList)
					{
						if (sourceIndexB != null)
						{
							if (sourceIndexA.intValue() == sourceIndexB
									.intValue())
							{
								found = true;
								break;
							}
						}
					}
					if (!found)
						return false;
				}
			}
			if (this.bIsRefreshed == target.bIsRefreshed)
				return true;
			else
				return false;
		} else
			return false;
	}

	/**
	 * Same list test as IsSame without the refreshed flag, so [3,5] and [5,3] match whatever their
	 * refreshed states.
	 */
	public boolean IsSourceListSame(SwitcherCrosspointInfoEntry target)
	{
		if (this.InputPortIndexList.size() == target.InputPortIndexList.size())
		{
			for (Integer sourceIndexA : this.InputPortIndexList)
			{
				if (sourceIndexA != null)
				{
					boolean found = false;
					for (Integer sourceIndexB : target.InputPortIndexList)
					{
						if (sourceIndexB != null)
						{
							if (sourceIndexA.intValue() == sourceIndexB
									.intValue())
							{
								found = true;
								break;
							}
						}
					}
					if (!found)
						return false;
				}
			}

			for (Integer sourceIndexA : target.InputPortIndexList)
			{
				if (sourceIndexA != null)
				{
					boolean found = false;
					for (Integer sourceIndexB : this.InputPortIndexList)
					{
						if (sourceIndexB != null)
						{
							if (sourceIndexA.intValue() == sourceIndexB
									.intValue())
							{
								found = true;
								break;
							}
						}
					}
					if (!found)
						return false;
				}
			}
			return true;
		} else
			return false;
	}

	/**
	 * Does nothing unless the output indexes match. Nulls and repeats are dropped, so a source
	 * list [4, 4, null, 5] becomes [4, 5]; the refreshed flag and raw text are copied too.
	 */
	public void CopyFrom(SwitcherCrosspointInfoEntry source)
	{
		if (this.nOutputPortIndex == source.nOutputPortIndex)
		{
			this.InputPortIndexList.clear();
			for (Integer sourceIndexA : source.InputPortIndexList)
			{
				if (sourceIndexA != null)
				{
					boolean found = false;
					for (Integer sourceIndexB : this.InputPortIndexList)
					{
						if (sourceIndexB != null)
						{
							if (sourceIndexA.intValue() == sourceIndexB
									.intValue())
							{
								found = true;
								break;
							}
						}
					}
					if (!found)
						this.InputPortIndexList.add(sourceIndexA);
				}
			}
			this.bIsRefreshed = source.bIsRefreshed;
			this.strRaw = source.strRaw;
		}
	}
	
	/**
	 * The index is set first so the CopyFrom guard passes.
	 */
	static public SwitcherCrosspointInfoEntry Colone(SwitcherCrosspointInfoEntry src)
	{
		SwitcherCrosspointInfoEntry entry = new SwitcherCrosspointInfoEntry();
		entry.nOutputPortIndex = src.nOutputPortIndex;
		entry.CopyFrom(src);
		return entry;
	}
}
