package com.lorvotra.efc.registroyperfil.ui.view;

import com.lorvotra.efc.registroyperfil.ui.controller.Controlador;
import com.liferay.portal.model.User;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.GridLayout;
import com.vaadin.ui.VerticalLayout;
import com.vaadin.ui.Window;

import java.math.BigInteger;
import java.security.SecureRandom;

import org.vaadin.teemu.wizards.Wizard;

/**
 * Contiene el wizard compuesto por los 2 pasos: cambiar email y la caja
 * de introducción del hash.
 */
public class CambiarEmailWizard 
{
    private Wizard wizard;
    private CambiarEmail cambiarEmail;
    private VerificacionEmail verificacionEmail;
    
    Window ventana;
    DatosAcceso datosAcceso;
    User usuario;
    
    static final String tamanoPortlet = "800px";
    // Key of the e-mail verification codes, drawn anew at each start: the codes are mailed and
    // checked by this same server, and none can be worked out from the address alone.
    public static final String secreto = new BigInteger(130, new SecureRandom()).toString(32);
   
    /**
     * Crea el widzar al cambiar email
     */
    public CambiarEmailWizard(Window subWindow,DatosAcceso datosAcceso,User usuario,long companyId)
    {
        this.ventana = subWindow;
        this.datosAcceso = datosAcceso;
        this.usuario = usuario;
        crearWizard(this.usuario,companyId);
    }
    
    private Wizard crearWizard(User usuario,long companyId)
    {
        wizard = new Wizard();
        
        //creamos los diferentes formularios
        cambiarEmail = new CambiarEmail(usuario,companyId);
        verificacionEmail = new VerificacionEmail("Verificación de email");
        
        //agregamos los diferentes formularios al wizard
        wizard.addStep(cambiarEmail, "Cambiar");
        wizard.addStep(verificacionEmail, "Verificacion");
        
        wizard.getNextButton().setCaption("Siguiente");
        wizard.getBackButton().setCaption("Anterior");
        wizard.getFinishButton().setCaption("Finalizar");
        wizard.getCancelButton().setCaption("Cancelar");
        
        //ajustamos la altura a la del contenido del step activo
        wizard.setWidth(tamanoPortlet);
        wizard.setHeight(Float.toString(this.dameActivo().getContent().getHeight())+"px");
        
        //insertamos el wizard en un grid de 1x1 para centrar
        GridLayout gr = new GridLayout(1,1);
        gr.addComponent(wizard,0,0);
        gr.setComponentAlignment(wizard, Alignment.MIDDLE_CENTER);
        gr.setSizeFull();
        gr.setSpacing(true);
        gr.setMargin(true);
        
        ventana.setWidth("850");
        
        VerticalLayout window = new VerticalLayout();
        window.addComponent(gr);
        window.setComponentAlignment(gr, Alignment.MIDDLE_CENTER);
        window.setSpacing(true);
        window.setMargin(true);
        
        ventana.setContent(window);

        return wizard;
    }
    
    /**
     * Pasa al siguiente step. 
     */
    public GeneralStep avanza()
    {
        wizard.next();
        
        //ajustamos la altura a la del contenido del step activo
        wizard.setHeight(Float.toString(this.dameActivo().getContent().getHeight())+"px");
        
        return dameActivo();
    }
    
    /**
     * Pasa al step anterior.
     */
    public GeneralStep retrocede()
    {
        wizard.back();
        
        //ajustamos la altura a la del contenido del step activo
        wizard.setHeight(Float.toString(this.dameActivo().getContent().getHeight())+"px");
        
        return dameActivo();
    }
    
    /**
     * Dime que step es el que está activo.
     */
    public GeneralStep dameActivo()
    {
        if(wizard.isActive(cambiarEmail))
            return cambiarEmail;
        else if(wizard.isActive(verificacionEmail))
            return verificacionEmail;
        else
            return null;
    }
    
    public CambiarEmail getCambiarEmail()
    {
        return this.cambiarEmail;
    }
    
    public VerificacionEmail getVerificacionEmail()
    {
        return this.verificacionEmail;
    }
    
    public void cargarControlador(Controlador controlador)
    {
        //insertamos el listener del wizard
        controlador.addListener(wizard);
        
        //cargamos el controlador en los pasos
        this.cambiarEmail.cargarControlador(controlador);
        this.verificacionEmail.cargarControlador(controlador);
    
    }
    
    /**
     * Reinicia los campos.
     */
    public void reiniciar()
    {
        try
        {
            wizard.back();
        }catch(Exception e)
        {
            
        }
        
        this.cambiarEmail.borrarDatos();
        this.verificacionEmail.borrarDatos();
    }
}
