/*
 * Screen that lays items out in a vertical LinearLayout inside a ScrollView, keeping a
 * copy-on-write item list in step with the layout's child views. Each change updates the list at
 * once and posts the matching view change to the main handler; the posted changes run in call
 * order, so the layout catches up after the list. While the form is shown, command views follow
 * the item views in the layout: activate appends them and deactivate removes them. Each added item
 * gets this form as its displayable, which is how items such as DateField reach the
 * ItemStateListener.
 */
package com.a.a.ui;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.game.engine.graphics.ImageSprite;

public class Form extends Screen {
    private List<Item> items;
    private ItemStateListener itemStateListener;
    private ScrollView scroll;
    /**
     * Built during field initialisation, before the constructor body runs, so an activity must
     * already be available to AppManager.
     */
    private LinearLayout container = new LinearLayout(org.briviro.core.AppManager.getActivity());
    public Form(String title) {
        this(title, null);
    }
    
    public Form(String title, Item[] initialItems) {
    	super(title);
    	container.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
    	container.setOrientation(LinearLayout.VERTICAL);
    	// Must exist before the initial items are appended; copy-on-write lets onShow and onHide
    	// iterate a snapshot while other threads add or remove items.
    	items = new CopyOnWriteArrayList<Item>();
    	if (initialItems != null) {
    		for (int i = 0; i < initialItems.length; i++) {
                append(initialItems[i]);
            }
    	}
    	// Created after the initial appends, which is fine because their posted runnables add to
    	// the container, not to the scroll view.
    	scroll = new ScrollView(org.briviro.core.AppManager.getActivity());
    	scroll.addView(container);
    	scroll.setVerticalScrollBarEnabled(true);
    	scroll.setVerticalFadingEdgeEnabled(false);
    	scroll.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
    }
    
    public int appendText(String str) {
    	// A null string throws at once; otherwise the text becomes a StringItem with an empty
    	// label.
    	if (str == null) throw new NullPointerException() ;
    	return append(new StringItem("", str));
    }
    
    public Item getItem(int num) {
    	return items.get(num);
    }
    
    public void insert(int index, Item item) {
    	// An invalid index throws from the list before anything is posted; the view then takes the
    	// same position as the item.
    	items.add(index, item);
    	item.displayable = this;
    	org.briviro.core.AppManager.getHandler().post(new Runnable() {
            public void run() {
            	container.addView(item.getView(), index, new ViewGroup.LayoutParams(
            			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        });
    }
    
    public void setItemStateListener(ItemStateListener listener) {
    	itemStateListener = listener;
    }
    
    @Override
    public void activate() {
    	super.activate();
    	// Posted after super.activate, so command views are appended after any item views already
    	// added.
    	org.briviro.core.AppManager.getHandler().post(new Runnable() {
            public void run() {
                for (Command command : getCommands()) {
                	Log.d("Screen", "Add command " + command.getLabel());
        			container.addView(command.getView());
        		}
                getView().requestLayout();
            }
        });

    }
    
    @Override
    public void deactivate() {
    	super.deactivate();
    	org.briviro.core.AppManager.getHandler().post(new Runnable() {
            public void run() {
                for (Command command : getCommands()) {
                	Log.d("Screen", "Remove command " + command.getLabel());
        			container.removeView(command.getView());
        		}
                getView().requestLayout();
            }
        });
    }

    @Override
    public void removeCommand(final Command command) {
    	super.removeCommand(command);
    	// deactivate no longer lists the removed command, so its view is removed here.
    	org.briviro.core.AppManager.getHandler().post(new Runnable() {
            public void run() {
            	container.removeView(command.getView());
            }
        });
    }

    public int getType() {
        return FORM;
    }

    

    public int append(Item item) {
    	// A list add always returns true, so the exception guards only against a list that rejects
    	// the item.
    	if (!items.add(item))
    		throw new IllegalStateException();
    	item.displayable = this;
    	// The view goes to the item's list position, so it stays before any command views.
    	final int index = items.size() - 1;
        org.briviro.core.AppManager.getHandler().post(new Runnable() {
            public void run() {
            	container.addView(item.getView(), index, new ViewGroup.LayoutParams(
            			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        });

    	return items.size() - 1;
    }

    public void set(int index, Item item) {
    	// Throws for an index outside the list before any view change is posted.
    	items.set(index, item);
    	item.displayable = this;
    	org.briviro.core.AppManager.getHandler().post(new Runnable() {
            public void run() {
            	container.addView(item.getView(), index, new ViewGroup.LayoutParams(
            			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            	// the replaced view now sits right after the new one
            	container.removeViewAt(index + 1);
            }
        });
    }

    /**
     * Item hooks run on the main thread; clearing focus afterwards leaves no child of the layout
     * focused.
     */
    protected void onHide() {
    	org.briviro.core.AppManager.getHandler().post(new Runnable() {
            public void run() {
            	for (Item item : items) {
    				item.onHide();
    			}
            	container.clearFocus();
            }
        });
        
    }
 
    protected void onShow() {
    	org.briviro.core.AppManager.getHandler().post(new Runnable() {
            public void run() {
            	for (Item item : items) {
    				item.onShow();
    			}
            	container.clearFocus();
            }
        });
    	
    }

	public ItemStateListener getItemStateListener() {
		return itemStateListener;
	}

	public void clear() {
		// The list empties at once, while the views go when the posted runnable runs.
		items.clear();
		org.briviro.core.AppManager.getHandler().post(new Runnable() {
            public void run() {
            	container.removeAllViews();
            }
        });
	}

	public void delete(int index) {
		// Removing from the list shifts later items down by one, just as removeViewAt shifts the
		// views, keeping their positions matched.
		items.remove(index);
		org.briviro.core.AppManager.getHandler().post(new Runnable() {
            public void run() {
            	container.removeViewAt(index);
            }
        });
	}

	public int appendImage(ImageSprite img) {
		// A null image throws at once; otherwise it becomes an ImageItem with an empty label.
		if (img == null) throw new NullPointerException();
		return append(new ImageItem("", img, 0, null));
	}

	public View getView() {
		// The scroll view, not the inner layout, is what gets shown.
		return scroll;
	}

	public int size() {
		return items.size();
	}
	
}
