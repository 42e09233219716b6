package unnamed;

class GroupRemoveListener implements RemoveListener
{
	final ReorderFragment fragment;

	GroupRemoveListener(ReorderFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onRemove(int which)
	{
		// The adapter removes from the same list the fragment holds.
		this.fragment.adapter.remove(this.fragment.adapter.getItem(which));
	}
}
