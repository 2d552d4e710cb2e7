/*
 * Stand-in written for this project (used to build and run the portlets here) for the wizard
 * component of the Vaadin 7 wizard add-on: shows the captions of its steps (the active one marked),
 * the active step's content and the Cancel, Back, Next and Finish buttons, and tells its listeners
 * when the active step changes, a step is added, and the wizard is finished or cancelled.
 */
package org.vaadin.teemu.wizards;

import com.vaadin.ui.Button;
import com.vaadin.ui.CustomComponent;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.VerticalLayout;

import java.util.ArrayList;
import java.util.List;

import org.vaadin.teemu.wizards.event.WizardCancelledEvent;
import org.vaadin.teemu.wizards.event.WizardCompletedEvent;
import org.vaadin.teemu.wizards.event.WizardProgressListener;
import org.vaadin.teemu.wizards.event.WizardStepActivationEvent;
import org.vaadin.teemu.wizards.event.WizardStepSetChangedEvent;

public class Wizard extends CustomComponent {

	private static final long serialVersionUID = 1L;

	private final List<WizardStep> steps = new ArrayList<WizardStep>();
	private final List<WizardProgressListener> listeners = new ArrayList<WizardProgressListener>();
	private WizardStep activeStep;

	private final HorizontalLayout cabecera = new HorizontalLayout();
	private final VerticalLayout contenido = new VerticalLayout();
	private final Button cancelButton = new Button("Cancel");
	private final Button backButton = new Button("Back");
	private final Button nextButton = new Button("Next");
	private final Button finishButton = new Button("Finish");

	public Wizard() {
		cabecera.setSpacing(true);
		contenido.setWidth("100%");

		HorizontalLayout botones = new HorizontalLayout(cancelButton, backButton, nextButton, finishButton);
		botones.setSpacing(true);

		VerticalLayout raiz = new VerticalLayout(cabecera, contenido, botones);
		raiz.setWidth("100%");
		raiz.setSpacing(true);
		setCompositionRoot(raiz);
		setWidth("100%");

		cancelButton.addClickListener(new Button.ClickListener() {
			private static final long serialVersionUID = 1L;

			public void buttonClick(Button.ClickEvent event) {
				cancel();
			}
		});
		backButton.addClickListener(new Button.ClickListener() {
			private static final long serialVersionUID = 1L;

			public void buttonClick(Button.ClickEvent event) {
				back();
			}
		});
		nextButton.addClickListener(new Button.ClickListener() {
			private static final long serialVersionUID = 1L;

			public void buttonClick(Button.ClickEvent event) {
				next();
			}
		});
		finishButton.addClickListener(new Button.ClickListener() {
			private static final long serialVersionUID = 1L;

			public void buttonClick(Button.ClickEvent event) {
				finish();
			}
		});
		actualizar();
	}

	/** Añade un paso al final (el id no se usa aquí); el primero que se añade queda activo. */
	public void addStep(WizardStep step, String id) {
		steps.add(step);
		for (WizardProgressListener listener : new ArrayList<WizardProgressListener>(listeners))
			listener.stepSetChanged(new WizardStepSetChangedEvent(this));
		if (activeStep == null)
			activar(step);
		else
			actualizar();
	}

	public void addListener(WizardProgressListener listener) {
		listeners.add(listener);
	}

	public boolean isActive(WizardStep step) {
		return activeStep != null && activeStep == step;
	}

	/** Pasa al paso siguiente si el activo lo permite (onAdvance). */
	public void next() {
		int i = steps.indexOf(activeStep);
		if (i < 0 || i == steps.size() - 1)
			return;
		if (activeStep.onAdvance())
			activar(steps.get(i + 1));
	}

	/** Vuelve al paso anterior si el activo lo permite (onBack). */
	public void back() {
		int i = steps.indexOf(activeStep);
		if (i <= 0)
			return;
		if (activeStep.onBack())
			activar(steps.get(i - 1));
	}

	/** Finaliza si el paso activo lo permite (onAdvance) y avisa a los listeners. */
	public void finish() {
		if (activeStep == null || !activeStep.onAdvance())
			return;
		for (WizardProgressListener listener : new ArrayList<WizardProgressListener>(listeners))
			listener.wizardCompleted(new WizardCompletedEvent(this));
	}

	public void cancel() {
		for (WizardProgressListener listener : new ArrayList<WizardProgressListener>(listeners))
			listener.wizardCancelled(new WizardCancelledEvent(this));
	}

	public Button getCancelButton() {
		return cancelButton;
	}

	public Button getBackButton() {
		return backButton;
	}

	public Button getNextButton() {
		return nextButton;
	}

	public Button getFinishButton() {
		return finishButton;
	}

	private void activar(WizardStep step) {
		activeStep = step;
		contenido.removeAllComponents();
		contenido.addComponent(step.getContent());
		actualizar();
		for (WizardProgressListener listener : new ArrayList<WizardProgressListener>(listeners))
			listener.activeStepChanged(new WizardStepActivationEvent(this));
	}

	/** Rehace la cabecera con los títulos de los pasos y el estado de los botones. */
	private void actualizar() {
		cabecera.removeAllComponents();
		int activo = steps.indexOf(activeStep);
		for (int i = 0; i < steps.size(); i++) {
			Label titulo = new Label((i + 1) + ". " + steps.get(i).getCaption());
			titulo.setSizeUndefined();
			if (i == activo) {
				titulo.setValue("\u00bb " + titulo.getValue());
				titulo.addStyleName("current");
				titulo.addStyleName("bold");
			}
			cabecera.addComponent(titulo);
		}
		boolean ultimo = activo >= 0 && activo == steps.size() - 1;
		backButton.setEnabled(activo > 0);
		nextButton.setEnabled(activo >= 0 && !ultimo);
		finishButton.setEnabled(ultimo);
	}
}
