attribute vec3 a_position;
attribute vec2 a_texcoord_0;
uniform mat4 u_mtx_modelviewproj;
uniform vec3 u_vec3_translation;
uniform vec3 u_vec3_scale;
uniform float u_float_angle;
uniform vec4 u_color_0;
varying vec2 v_tc;
varying vec4 v_color;
void main(){
float a=radians(u_float_angle);
float c=cos(a);
float s=sin(a);
vec3 p=a_position*u_vec3_scale;
p=vec3(c*p.x+s*p.z,p.y,c*p.z-s*p.x)+u_vec3_translation;
v_tc=a_texcoord_0;
v_color=u_color_0;
gl_Position=u_mtx_modelviewproj*vec4(p,1.0);
}
